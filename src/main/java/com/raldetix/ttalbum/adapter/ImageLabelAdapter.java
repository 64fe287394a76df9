/*
 * Adapter for a photo's labels, shown as a list with a delete icon on each row. The constructor
 * parses the server's label JSON into tagSearchList, which holds English and Chinese search
 * keywords by position. Tapping a label opens RecommendActivity with the keywords at that same
 * position. The delete dialog removes a label, and the add dialog appends one. Both rejoin mList
 * with commas, store the result as the photo's customLabel through Dao.updateModel_By_FilePath,
 * and edit mList in place, the list the caller passed in. An added label is also posted to the
 * server.
 */
package com.raldetix.ttalbum.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.RecommendActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片标签属性  适配器
 *  
 * 图片解析，这里跳转到指定界面
 */
public class ImageLabelAdapter extends BaseAdapter {

	/**
	 * Label texts are joined with commas into customLabel, which is why the add dialog rejects
	 * commas.
	 */
	private List<String> mList;
	private Context mContext;
	private PhotoModel  photoModel;												// 当前设置标签的条目的照片对象
	/**
	 * Stays null unless the label JSON parses and has a non-empty tagOne array; while it is null,
	 * tapping a label does nothing.
	 */
	private List<Map<String,String>>  tagSearchList;							// 用来标志识别结果的父分类，也就是搜索关键词的中英文
	private int windowWidth;

	public ImageLabelAdapter(Context context,List<String> mList,String lableString,PhotoModel  photoModel,int windowWidth){
		this.mContext = context;
		this.mList = mList;
		this.photoModel = photoModel;
		this.windowWidth = windowWidth;
		//解析Json串
		parserLabelJsonString(lableString);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_label, null);
			holder = new ViewHolder();

			holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_delete_btn);
			holder.tv_label  = (TextView) convertView.findViewById(R.id.tv_label);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_label.setText(mList.get(position).toString().trim());
		
		/**   点击每个条目的标签，照片识别标签时出来的*/
		holder.tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the row position, so the label text and the keywords picked in
				// tagSearchList are matched only by index.
				JumpActivity(position);
			}
		});

		// 删除每个照片标签 对话框
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is four fifths of the window width, e.g. 1080 gives 864.
				deleteLabelDialog(mContext, windowWidth * 4 / 5, position).show();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView  tv_label;
		ImageView deleteImage;
	}

	/**  服务器返回的，对云端查看图片照片标签的解析  */
	private void parserLabelJsonString(String label){
		// A null label string leaves tagSearchList null.
		if(null != label){
			try {
				JSONObject  jsonObject =  new JSONObject(label);

				/*****************    标签    Bgn  */
				JSONArray  labelArray = jsonObject.getJSONArray("tagOne");
				int  tagOne_length = labelArray.length();

				// tagSearch is read only when tagOne is non-empty. The list is assigned before the
				// loop, so an entry without "labelEnglish" or "label" throws JSONException and
				// leaves only the entries read so far.
				if(tagOne_length > 0 ){

					// 当前识别结果的父分类，也就是搜索关键词的中英文
					tagSearchList = new ArrayList<Map<String,String>>();
					JSONArray  tagSearchArray = jsonObject.getJSONArray("tagSearch");
					for (int i = 0; i < tagSearchArray.length(); i++) {
						Map<String,String>  map = new HashMap<String, String>();
						JSONObject jso = (JSONObject) tagSearchArray.get(i);
						map.put("labelEnglish",jso.get("labelEnglish").toString());
						map.put("labelChinese",jso.get("label").toString());
						tagSearchList.add(map);
					}
					Log.i("ImageDetail", "tagSearchList-->>"+tagSearchList.toString());

					/*****************    子标签    */
					JSONArray  tagSonsArray = jsonObject.getJSONArray("tagSons");
					List<String>  tagSonsList = new ArrayList<String>();
					for (int i = 0; i < tagSonsArray.length(); i++) {
						tagSonsList.add(tagSonsArray.get(i).toString().trim());
					}
					Log.i("ImageDetail", "tagSons-->>"+tagSonsArray.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 进入到指定的界面，查看相关的内容
	 */
	public  void JumpActivity(int position){
		// The activity opens only after the label JSON has been parsed into tagSearchList.
		if(tagSearchList != null){
			String labelEnglish = "";
			String labelChinese = "";
			// If the position is past the end of tagSearchList, the activity still opens with both
			// keywords empty. For example, size 2 at position 2 fails the test 2 >= 3.
			if(tagSearchList.size() >= position +1){
				labelEnglish = tagSearchList.get(position).get("labelEnglish");
				labelChinese = tagSearchList.get(position).get("labelChinese");
			}
			// 跳转到Activity
			Intent intent = new Intent(mContext,RecommendActivity.class);
			intent.putExtra("labelEnglish",labelEnglish);
			intent.putExtra("labelChinese", labelChinese);
			mContext.startActivity(intent);
		}
	}

	/** 删除照片自定义标签，然后重新插入数据库  */
	private String  parserCustomLabel(int position){
		// 删除掉数据源数据
		mList.remove(position);
		//刷新Ui
		notifyDataSetChanged();
		//对自定义标签  进行赋值操作
		StringBuffer  stringBuffer = new StringBuffer();
		// Rejoins what is left after the removal, so ["a","b","c"] with position 1 gives "a,c";
		// removing the last label gives "".
		for(int k = 0; k < mList.size(); k++){
			if(k != mList.size()-1){
				stringBuffer = stringBuffer.append(mList.get(k).toString().trim() + ",");
			}else{
				stringBuffer = stringBuffer.append(mList.get(k).toString().trim());
			}
		}
		return stringBuffer.toString();
	}

	/** 添加照片自定义标签 */
	private String  addLabelString(String content){
		// 添加到数据源
		mList.add(content);
		//刷新Ui
		notifyDataSetChanged();
		//对自定义标签  进行赋值操作
		StringBuffer  stringBuffer = new StringBuffer();
		// Same comma join as after a deletion, now including the new label at the end.
		for(int k = 0; k < mList.size(); k++){
			if(k != mList.size()-1){
				stringBuffer = stringBuffer.append(mList.get(k).toString().trim() + ",");
			}else{
				stringBuffer = stringBuffer.append(mList.get(k).toString().trim());
			}
		}
		return stringBuffer.toString();
	}

	/***** 自定义对话框  添加自定义标签 Bgn *****/
	public Dialog getUpLoadingSuccessDialog(Context context,int dialogWidth){

		final Dialog dialog = new Dialog(context, R.style.showDialog);

		View dialog_view = LayoutInflater.from(context).inflate(R.layout.toast_dialog,null);

		final EditText edt_dialog_content = (EditText) dialog_view.findViewById(R.id.edt_dialog_content);

		Button back = (Button) dialog_view.findViewById(R.id.dialog_recommendation_cancel);
		Button btn_confirm = (Button) dialog_view.findViewById(R.id.dialog_recommendation_confirm);

		// 返回
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 点击 确定按钮
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String  tab_label = edt_dialog_content.getText().toString().trim();

				//判空
				if(TextUtils.isEmpty(tab_label)){
					// An empty label or one containing a comma shows a toast and keeps the dialog
					// open.
					Toast.makeText(mContext,  "标签不能为空", Toast.LENGTH_SHORT).show();
				}else if(tab_label.contains(",")){
					//如果包含，的话
					Toast.makeText(mContext,  "不能输入逗号", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog closes only when the input is valid.
					dialog.dismiss();
					/**  上传到本地   Bgn  */
					//对自定义标签  进行赋值操作
					String customLabel = addLabelString(tab_label);
					photoModel.setCustomLabel(customLabel);
					Dao mDao = new Dao(mContext);
					// The local save comes first, and a failed server post later does not undo it.
					mDao.updateModel_By_FilePath(photoModel);
					/**  上传到本地   End  */

					/**  上传的服务器   Bgn  */
					uploadingCustomLabel(tab_label,photoModel.getSign());
					/**  上传的服务器   End  */
				}
			}
		});

		dialog.setContentView(dialog_view);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// The caller supplies the width; the height stays as the layout and style give it.
		lp.width = dialogWidth; // 设置宽度
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	/**
	 * Sends only the one new label, keyed by device id and the photo's sign, not the whole label
	 * list.
	 */
	private void  uploadingCustomLabel(String label,String imageUniqueLabel){
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		HttpUtils  httpUtils = new HttpUtils();
		RequestParams  params = new RequestParams();
		params.addBodyParameter("uuid",mTelephonyManager.getDeviceId());		// 设备唯一标识
		params.addBodyParameter("tagName",label);											// 标签名
		params.addBodyParameter("imgNo",imageUniqueLabel);					// 图片编号（与本地校验相对应）
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.album-service.example/albumI/record/saveUserlabel", params, new RequestCallBack<String>() {

			// A failure is not reported, so the label exists locally but may be missing on the
			// server.
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("ImageLabelAdapter", responseInfo.result);
			}
		});
	}
	/*****   自定义对话框  添加自定义标签 End  ***/


	/***** 自定义对话框  删除标签 Bgn *****/
	/**
	 *   删除照片标签自定义对话框
	 */
	public Dialog deleteLabelDialog(Context context,int dialogWidth,final int position){

		// Deleting a label updates only the local database; no server request is made here.
		final Dialog dialog = new Dialog(context, R.style.showDialog);

		View dialog_view = LayoutInflater.from(context).inflate(R.layout.delete_label_dialog,null);

		Button back = (Button) dialog_view.findViewById(R.id.dialog_delete_cancel);
		Button btn_confirm = (Button) dialog_view.findViewById(R.id.dialog_delete_confirm);

		// 返回
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 点击 确定按钮
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				/**  上传到本地   Bgn  */
				//对自定义标签  进行赋值操作
				String customLabel = parserCustomLabel(position);
				photoModel.setCustomLabel(customLabel);
				//更新图片自定义标签
				Dao mDao = new Dao(mContext);
				mDao.updateModel_By_FilePath(photoModel);
				/**  上传到本地   End  */
			}
		});

		dialog.setContentView(dialog_view);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = dialogWidth; // 设置宽度
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/*****   自定义对话框  删除标签 End  ***/
}
