/*
 * Reads and writes two SQLite tables, album for local photos and cloud for remote ones, through a
 * writable database opened in the constructor. Album rows are matched by sign for updates and
 * deletes, by photoName when skipping duplicates on insert, and by filePath for label lookups.
 * Cloud rows keep the photo number in their sign column. Every public method closes the database
 * before returning, so one Dao serves a single call and the next call needs a new instance. List
 * queries that find no rows return null, not an empty list.
 */
package com.raldetix.ttalbum.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dao {
	// 数据库操作类
	private SQLiteDatabase db;

	/**
	 * 构造函数获取数据库操作类的实例
	 * 
	 * @param context
	 *            上下文
	 */
	public Dao(Context context) {
		// Each Dao builds its own helper; on the first open on a device this runs onCreate and
		// creates both tables.
		MyOpenHelper mOpenHelper = new MyOpenHelper(context);
		// 获取可写的SQLiteDatabase
		db = mOpenHelper.getWritableDatabase();
	}

	/**
	 * 插入数据，已存在同名照片的跳过
	 * 
	 * @param list
	 */
	public void insert(List<PhotoModel> list) {
		// For each model, a lookup by photoName decides whether to insert. A name already stored,
		// from earlier runs or from earlier in this same list, is skipped, so the first model with
		// a given name wins.
		for (PhotoModel model : list) {
			Cursor cursor = db.query("album", null, "photoName=?",
					new String[] { model.getPhotoName() }, null, null, null);
			if (cursor.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("photoName", model.getPhotoName());
				values.put("createTime", model.getCreateTime());
				values.put("filePath", model.getFilePath());
				values.put("sign", model.getSign());
				values.put("thumbPath", model.getThumbPath());
				// SQLite column names are case-insensitive, so the key "isUpload" reaches the
				// isUpLoad column declared in the schema.
				values.put("isUpload", model.getIsUpLoad());
				values.put("imgAddress", model.getImgAddress());
				// content, shopping, recommend, interaction, label and customLabel stay null here;
				// update and updateModel are what write them.
				db.insert("album", null, values);
			}
			// Closed for every model, whether or not it was inserted.
			cursor.close();
		}
		db.close();
	}

	/**
	 * Partial update matched on sign: only non-empty fields are written, so null or "" never
	 * clears a stored value, and isUpload is not touched. A model with every field empty leaves
	 * values empty, and SQLiteDatabase.update throws IllegalArgumentException for empty values.
	 */
	public void update(List<PhotoModel> list) {
		for (PhotoModel model : list) {
			ContentValues values = new ContentValues();
			if (!TextUtils.isEmpty(model.getPhotoName())) {
				values.put("photoName", model.getPhotoName());
			}
			if (!TextUtils.isEmpty(model.getContent())) {
				values.put("content", model.getContent());
			}
			if (!TextUtils.isEmpty(model.getShopping())) {
				values.put("shopping", model.getShopping());
			}
			if (!TextUtils.isEmpty(model.getRecommend())) {
				values.put("recommend", model.getRecommend());
			}
			if (!TextUtils.isEmpty(model.getInteraction())) {
				values.put("interaction", model.getInteraction());
			}
			if (!TextUtils.isEmpty(model.getCreateTime())) {
				values.put("createTime", model.getCreateTime());
			}
			if (!TextUtils.isEmpty(model.getFilePath())) {
				values.put("filePath", model.getFilePath());
			}
			if (!TextUtils.isEmpty(model.getThumbPath())) {
				values.put("thumbPath", model.getThumbPath());
			}
			if (!TextUtils.isEmpty(model.getLabel())) {
				values.put("label", model.getLabel());
			}
			if (!TextUtils.isEmpty(model.getImgAddress())) {
				values.put("imgAddress", model.getImgAddress());
			}
			if (!TextUtils.isEmpty(model.getCustomLabel())) {
				values.put("customLabel", model.getCustomLabel());
			}
			// A sign that matches no row changes nothing and raises no error.
			db.update("album", values, "sign=?", new String[] { model.getSign() });
		}
		db.close();
	}

	/**
	 * Same non-empty rule as update for one model, except isUpload is always written. That makes
	 * it the only column this method can reset, and it keeps values from ever being empty.
	 */
	public void updateModel(PhotoModel model) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(model.getPhotoName())) {
			values.put("photoName", model.getPhotoName());
		}
		if (!TextUtils.isEmpty(model.getContent())) {
			values.put("content", model.getContent());
		}
		if (!TextUtils.isEmpty(model.getShopping())) {
			values.put("shopping", model.getShopping());
		}
		if (!TextUtils.isEmpty(model.getRecommend())) {
			values.put("recommend", model.getRecommend());
		}
		if (!TextUtils.isEmpty(model.getInteraction())) {
			values.put("interaction", model.getInteraction());
		}
		if (!TextUtils.isEmpty(model.getCreateTime())) {
			values.put("createTime", model.getCreateTime());
		}
		if (!TextUtils.isEmpty(model.getFilePath())) {
			values.put("filePath", model.getFilePath());
		}
		if (!TextUtils.isEmpty(model.getThumbPath())) {
			values.put("thumbPath", model.getThumbPath());
		}
		if (!TextUtils.isEmpty(model.getLabel())) {
			values.put("label", model.getLabel());
		}
		if (!TextUtils.isEmpty(model.getImgAddress())) {
			values.put("imgAddress", model.getImgAddress());
		}
		if (!TextUtils.isEmpty(model.getCustomLabel())) {
			values.put("customLabel", model.getCustomLabel());
		}
		values.put("isUpload", model.getIsUpLoad());
		db.update("album", values, "sign=?",
				new String[] { model.getSign() });
		db.close();
	}

	/**
	 * Matches rows by filePath instead of sign. customLabel is written whenever it is non-null, so
	 * "" clears it here, unlike update and updateModel, which skip empty strings.
	 */
	public void updateModel_By_FilePath(PhotoModel model){
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(model.getPhotoName())) {
			values.put("photoName", model.getPhotoName());
		}
		if (model.getCustomLabel() != null) {
			values.put("customLabel", model.getCustomLabel());
		}
		db.update("album", values, "filePath=?",
				new String[] { model.getFilePath() });
		db.close();
	}
	
	/**
	 * 删除数据
	 * 
	 * @param list
	 */
	public void delete(List<PhotoModel> list) {
		for (PhotoModel model : list) {
			// Signs with no matching row are ignored.
			db.delete("album", "sign=?", new String[] { model.getSign() });
		}
		db.close();
	}

	/**
	 * 获取全部数据
	 * 
	 * @return List
	 */
	public List<PhotoModel> query() {
		// No ORDER BY, so rows come back in whatever order SQLite returns.
		Cursor cursor = db.query("album", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			List<PhotoModel> list = new ArrayList<PhotoModel>();
			do {
				PhotoModel model = new PhotoModel();
				model.setPhotoName(cursor.getString(cursor
						.getColumnIndex("photoName")));
				model.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				model.setShopping(cursor.getString(cursor
						.getColumnIndex("shopping")));
				model.setRecommend(cursor.getString(cursor
						.getColumnIndex("recommend")));
				model.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				model.setFilePath(cursor.getString(cursor
						.getColumnIndex("filePath")));
				model.setInteraction(cursor.getString(cursor
						.getColumnIndex("interaction")));
				// Reads the exact schema column name isUpLoad.
				model.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
				model.setSign(cursor.getString(cursor.getColumnIndex("sign")));
				model.setThumbPath(cursor.getString(cursor
						.getColumnIndex("thumbPath")));
				model.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				model.setImgAddress(cursor.getString(cursor
						.getColumnIndex("imgAddress")));
				model.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
				list.add(model);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return list;
		}
		// An empty table gives null.
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * Same column mapping as query except imgAddress is not read, so it stays unset on the
	 * returned models. The result is a list because the schema does not make sign unique.
	 */
	public List<PhotoModel> queryBySign(String sign) {
		Cursor cursor = db.query("album", null, "sign=?",
				new String[] { sign }, null, null, null);
		if (cursor.moveToFirst()) {
			List<PhotoModel> list = new ArrayList<PhotoModel>();
			do {
				PhotoModel model = new PhotoModel();
				model.setPhotoName(cursor.getString(cursor
						.getColumnIndex("photoName")));
				model.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				model.setShopping(cursor.getString(cursor
						.getColumnIndex("shopping")));
				model.setRecommend(cursor.getString(cursor
						.getColumnIndex("recommend")));
				model.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				model.setFilePath(cursor.getString(cursor
						.getColumnIndex("filePath")));
				model.setInteraction(cursor.getString(cursor
						.getColumnIndex("interaction")));
				model.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
				model.setSign(cursor.getString(cursor.getColumnIndex("sign")));
				model.setThumbPath(cursor.getString(cursor
						.getColumnIndex("thumbPath")));
				model.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				model.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
				list.add(model);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * Only the label column is fetched. With several matching rows the loop keeps the last row's
	 * label, and with none it returns null.
	 */
	public String queryByFilePath(String filePath) {
		Cursor cursor = db.rawQuery("select label from album where filePath=?",
				new String[] { filePath });
		String label = null;
		if (cursor.moveToFirst()) {
			do {
				label = cursor.getString(cursor.getColumnIndex("label"));
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return label;
		}
		cursor.close();
		db.close();
		return label;
	}

	/**
	 * The map holds the keys "customLabel" and "label". It is rebuilt for each row, so the last
	 * matching row wins, and it stays null when no row matches.
	 */
	public Map<String, String> queryByFilePath_Label(String filePath) {
		Cursor cursor = db.rawQuery(
				"select customlabel,label from album where filePath=?",
				new String[] { filePath });
		Map<String, String> map = null;
		if (cursor.moveToFirst()) {
			do {
				String customLabel = cursor.getString(cursor
						.getColumnIndex("customLabel"));
				String label = cursor.getString(cursor
						.getColumnIndex("label"));
				map = new HashMap<String, String>();
				map.put("customLabel", customLabel);
				map.put("label", label);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return map;
		}
		cursor.close();
		db.close();
		return map;
	}
	public List<PhotoModel> queryByLabel(String label) {
		// Wraps the label in % so any row whose customLabel or label contains it matches, e.g.
		// "风景" matches "风景,建筑". A % or _ inside label acts as a wildcard, and a null label becomes
		// "%null%".
		String pattern = "%" + label + "%";
		// Newest first by the text order of createTime.
		Cursor cursor = db.rawQuery("select * from album where customLabel like ? or label like ? order by createTime desc", new String[] { pattern, pattern });
		if (cursor.moveToFirst()) {
			List<PhotoModel> list = new ArrayList<PhotoModel>();
			do {
				PhotoModel model = new PhotoModel();
				model.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
				model.setContent(cursor.getString(cursor.getColumnIndex("content")));
				model.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
				model.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
				model.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				model.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				model.setInteraction(cursor.getString(cursor
						.getColumnIndex("interaction")));
				model.setIsUpLoad(cursor.getInt(cursor.getColumnIndex("isUpLoad")));
				model.setSign(cursor.getString(cursor
						.getColumnIndex("sign")));
				model.setThumbPath(cursor.getString(cursor
						.getColumnIndex("thumbPath")));
				model.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				model.setCustomLabel(cursor.getString(cursor.getColumnIndex("customLabel")));
				list.add(model);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		return null;
	}
	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		// Guards only against a null field.
		if (db != null) {
			db.close();
		}
	}
	
	/**
	 * 插入数据，已存在同名照片的跳过
	 * 
	 * @param list
	 */
	public void insertCloud(List<CloudPhoto> list) {
		// The photoName lookup is the only duplicate guard here, since the cloud table has no
		// unique constraint.
		for (CloudPhoto model : list) {
			Cursor cursor = db.query("cloud", null, "photoName=?",
					new String[] { model.getPhotoName() }, null, null, null);
			if (cursor.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("photoName", model.getPhotoName());
				 values.put("buildTime", model.getBuildTime());
				 values.put("content", model.getContent());
				 values.put("shopping", model.getShopping());
				 values.put("recommend", model.getRecommend());
				 values.put("interaction", model.getInteraction());
				 // The photo number is stored in the sign column, which updateCloud and both cloud
				 // queries match against.
				 values.put("sign",model.getPhotoNo());
				 values.put("width", model.getWidth());
				 values.put("height", model.getHeight());
				db.insert("cloud", null, values);
			}
			cursor.close();
		}
		db.close();
	}

	public void updateCloud(List<CloudPhoto> list) {
		for (CloudPhoto model : list) {
			ContentValues values = new ContentValues();
			// Only models with a non-empty label issue an update, so values is never empty and
			// other rows are left alone.
			if (!TextUtils.isEmpty(model.getLabel())) {
				values.put("label", model.getLabel());
				db.update("cloud", values, "sign=?", new String[] { model.getPhotoNo() });
			}
		}
		db.close();
	}

	/**
	 * 获取全部数据
	 * 
	 * @return List
	 */
	public List<CloudPhoto> queryCloud() {
		// width and height are not read here, unlike queryByLabelCloud.
		Cursor cursor = db.query("cloud", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			List<CloudPhoto> list = new ArrayList<CloudPhoto>();
			do {
				CloudPhoto model = new CloudPhoto();
				model.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
				model.setContent(cursor.getString(cursor.getColumnIndex("content")));
				model.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
				model.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
				model.setBuildTime(cursor.getString(cursor.getColumnIndex("buildTime")));
				model.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
				model.setPhotoNo(cursor.getString(cursor.getColumnIndex("sign")));
				model.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				list.add(model);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return list;
		}else {
			cursor.close();
			db.close();
			return null;
		}
		
	}

	public List<CloudPhoto> queryByLabelCloud(String label) {
		// Exact match on label, newest buildTime first; String.valueOf turns a null label into the
		// text "null", so the bind array never holds null.
		Cursor cursor = db.rawQuery("select * from cloud where label=? order by buildTime desc", new String[] { String.valueOf(label) });
		if (cursor.moveToFirst()) {
			List<CloudPhoto> list = new ArrayList<CloudPhoto>();
			do {
				CloudPhoto model = new CloudPhoto();
				model.setPhotoName(cursor.getString(cursor.getColumnIndex("photoName")));
				model.setContent(cursor.getString(cursor.getColumnIndex("content")));
				model.setShopping(cursor.getString(cursor.getColumnIndex("shopping")));
				model.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
				model.setInteraction(cursor.getString(cursor.getColumnIndex("interaction")));
				model.setBuildTime(cursor.getString(cursor.getColumnIndex("buildTime")));
				model.setPhotoNo(cursor.getString(cursor.getColumnIndex("sign")));
				model.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				model.setWidth(cursor.getString(cursor.getColumnIndex("width")));
				model.setHeight(cursor.getString(cursor.getColumnIndex("height")));
				list.add(model);
			} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return list;
		}
		cursor.close();
		db.close();
		return null;
	}
}
