/*
 * Uploads every photo not yet sent to the cloud and stores the labels the server sends back. Each
 * start command begins a worker thread that reads all photos from Dao. For each photo whose upload
 * flag is 0, and only while Wi-Fi is enabled, the thread decodes and compresses the image and
 * writes it as a JPEG into the "tiantianphoto" folder on external storage. It then posts that file
 * with device details to the label-parsing endpoint. The loop does not wait for replies: each
 * callback later marks its own photo as uploaded, saves the address and labels through Dao, or
 * stops the service when the result is not "success".
 */
package com.raldetix.ttalbum.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传到云端  服务
 */
public class UploadService extends Service{

	/**
	 * Set in onStartCommand before the worker thread starts; the thread and every upload callback
	 * read it.
	 */
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered, so the service runs only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent,final int flags,final int startId) {

		// This must be assigned before the thread is created, because the thread reads the field
		// rather than a local copy.
		context = this;
		// 开启线程，运行上传图片到服务器 方法
		new Thread(){
			@Override
			public void run() {
				super.run();	
				// 取出数据库中的照片
				Dao dao = new Dao(context);  					// 对照片的操作类对象
				// A null list skips the whole upload pass; the service stays running.
				List<PhotoModel> list = dao.query();			// 查询出照片集合
				String appName = CommonUtil.getAppVersionName(context);
				// Fetched once per run and reused, so every request in this pass sends the same
				// device id as "uuid".
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

				// 如果查找出来的照片不为空，  开始上传
				if(null != list){
					// Wi-Fi is checked again for each photo, so if Wi-Fi goes off mid-loop the
					// remaining photos are skipped, not queued; they keep flag 0 for a later
					// start.
					for (final PhotoModel photoModel : list) {
						// 如果当前有可用WiFi和当前照片未上传到云端
						if(NetWorkUtils.isWifiEnabled(context) && photoModel.getIsUpLoad() == 0){
							// 将图片 压缩
							Bitmap bitmap = BitmapUtil.getimage(photoModel.getFilePath());
							// If the image cannot be decoded, this photo is skipped and its flag
							// stays 0.
							if(null != bitmap){
								Bitmap thumbBit = BitmapUtil.comp(bitmap, photoModel.getFilePath());
								
								// 将压缩后的图片转换成file类型   并上传至服务器
								if(null != thumbBit){
									Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
									int quality = 100;
									OutputStream stream = null;
									// The file is named after the photo name, so two photos with
									// the same name write to the same file.
									String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tiantianphoto"
											+ File.separator + photoModel.getPhotoName();
									File file = new File(thumbPath);
									// The parent folder is created when missing; a createNewFile
									// failure is only logged, and the FileOutputStream below then
									// decides whether this photo goes on.
									if(!file.exists()){
										File f = new File(file.getParent());
										if(!f.exists()){
											f.mkdirs();
										}
										try {
											file.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									Log.i("UploadService", "thumbPath"+thumbPath);
									// 保存到SD卡
									try {
										stream = new FileOutputStream(thumbPath);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										// Jumps to the next photo without uploading, leaving this
										// one's flag at 0.
										continue;
									}
									// Quality 100 re-encodes the compressed bitmap as JPEG, and
									// the file must be complete before it is attached.
									thumbBit.compress(compressFormat, quality, stream);
									try {
										// Closing before the upload flushes all bytes to disk, so
										// the request body reads the whole file.
										stream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}

									//开始上传
									HttpUtils httpUtils = new HttpUtils();
									RequestParams params = new RequestParams();
									params.addBodyParameter("userName", "");
									params.addBodyParameter("userPwd", "");
									params.addBodyParameter("uuid", tm.getDeviceId());
									params.addBodyParameter("platForm", "android");
									params.addBodyParameter("appName", "灵犀相册_" + appName);
									params.addBodyParameter("deviceName", Build.MODEL);
									params.addBodyParameter("osNo", Build.VERSION.RELEASE);
									// The freshly written file is attached as the multipart part
									// "imgFile" with content type "jpeg".
									params.addBodyParameter("imgFile", new File(thumbPath) , "jpeg");
									params.addBodyParameter("imgTime" ,photoModel.getCreateTime());
									params.addBodyParameter("imgId", photoModel.getSign());
									params.addBodyParameter("myFileofSize", "");
									params.addBodyParameter("imgAddress", photoModel.getImgAddress());
									// The send is asynchronous, so the for-loop goes straight on
									// to the next photo while this request is pending.
									httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.album-service.example/albumI/label/parsePicture", params,
											new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											//请求成功，返回结果数据
											Log.i("上传图片", responseInfo.result);

											try {
												// Expects {"map":{"result", "label", "imgAddress"}};
												// a missing key throws JSONException, which is only
												// logged, so the photo stays unmarked and is retried
												// on a later start.
												JSONObject  jsonObject =  new JSONObject(responseInfo.result);
												JSONObject  jsonMap =  jsonObject.getJSONObject("map");
												String   result =  jsonMap.getString("result");
												if("success".equals(result)){
													String  label  =  jsonMap.getString("label");
													String  imgAddress =  jsonMap. getString("imgAddress");
													//对数据库照片的IsUpLoad字段赋值成1
													photoModel.setIsUpLoad(1);
													photoModel.setImgAddress(imgAddress);
													photoModel.setLabel(label);
													// Keeps the raw label JSON in label and a
													// comma-joined copy of its tagOne list in
													// customLabel.
													photoModel.setCustomLabel(parserLabelJsonString(label));

													//更新数据库对某一行数据的操作类对象
													Dao mDao = new Dao(context);            
													// The update persists the flag change; until it
													// runs, the database still reports the photo as not
													// uploaded.
													mDao.updateModel(photoModel);
												}else{
													// 返回结果不是success时关闭服务
													stopSelf();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

											// 删除缩略图  file
											File file = new File(photoModel.getThumbPath());
											// This runs after both branches and after a JSON
											// error, and it deletes the file at the model's stored
											// thumb path.
											if(file.exists()){
												file.delete();
											}
										}
										// A failed request changes nothing, so the photo keeps
										// flag 0 and the next start command sends it again.
										@Override
										public void onFailure(HttpException error,
												String msg) {
										}
									});
								}
							}
						}
					}
				}
			};
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**  服务器返回的，对云端查看图片照片标签的解析  */
	private String parserLabelJsonString(String label){
		// Joins the trimmed tagOne entries with commas, e.g. {"tagOne":[" cat ","dog"]} gives
		// "cat,dog"; an empty array or unparsable JSON returns "".
		StringBuffer stringBuffer = new StringBuffer();
		try {
			JSONObject  jsonObject =  new JSONObject(label);
			JSONArray  tagOne = jsonObject.getJSONArray("tagOne");
			if(tagOne.length() > 0){
				for(int i = 0;i < tagOne.length(); i++){
					if(i != tagOne.length()-1){
						stringBuffer = stringBuffer.append(tagOne.get(i).toString().trim()+",");
					}else{
						stringBuffer = stringBuffer.append(tagOne.get(i).toString().trim());
					}
				}
				return stringBuffer.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
