/*
 * Shows the cloud album. When its view is created it POSTs for the photo list, stores each date's
 * photos through Dao and shows them grouped by date in a ListView through CloudAdapter. It then
 * GETs the label list and writes each label and label number onto the matching photo numbers
 * through Dao. A label typed into the search field, or a tab picked in the popup grid, is looked
 * up in Dao, the hits are regrouped by build time and shown in a new adapter, or the empty text is
 * shown when nothing matches. The fields urlRoot, screenWid and adapter carry results from the
 * download and onAttach into these later views.
 */
package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.CloudAdapter;
import com.raldetix.ttalbum.adapter.TabsAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.DateCloudPhotos;
import com.raldetix.ttalbum.model.LabelList;
import com.raldetix.ttalbum.model.LabelModel;
import com.raldetix.ttalbum.model.LabelPhotoList;
import com.raldetix.ttalbum.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云相册的Fragment
 */
public class CloudPhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Adapter over the full date-grouped list built by download; the popup's first tab puts it
     * back after a label filter has replaced the list's adapter, and it stays null until a
     * download succeeds.
     */
    private CloudAdapter adapter;
    /**
     * One entry per element of the response's resultList, kept in response order.
     */
    private List<DateCloudPhotos> dateCloudPhotos;
    /**
     * Base address taken from the last photo-list response and copied into every DateCloudPhotos
     * built here, including label-search groups; it is null until a download succeeds.
     */
    private String urlRoot;
    private ListView listView;
    private Gson gson;
    private TextView tv_empty;
    private EditText et;
    private ImageView iv_search;
    /**
     * Screen width read in onAttach and handed to every CloudAdapter this fragment creates.
     */
    private int screenWid;
    /**
     * Built by downLabel with one entry per pair of label and photo, so a photo under two labels
     * appears twice with the same photo number.
     */
    private ArrayList<CloudPhoto> models;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private TextView tv_tab4;
    private ImageView iv_showAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so screenWid is set before any adapter is created.
        screenWid = CommonUtil.getWindowWidth(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created here because the download callback parses each date's photoList with it.
        gson = new Gson();
        View v = inflater.inflate(R.layout.fragment_photo, null);
        initViews(v);
        // downLabel only updates labels through Dao, so it is sent once download has inserted
        // those photos.
        download();
        setListener();
        return v;
    }

    private void setListener() {
        iv_showAll.setOnClickListener(this);
        iv_search.setOnClickListener(this);

    }

    /**
     * Sends a POST with no parameters. The response must be an object holding a urlRoot string and
     * a resultList array whose items each have a date and a photoList. A JSONException at any step
     * stops the loop: no adapter is set, the progress bar stays visible and downLabel is never
     * called. A network failure is only logged.
     */
    private void download() {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://www.album-service.example/album/client/photo/getPhotoList",
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Each successful response rebuilds the list from scratch rather than
                        // appending to an earlier one.
                        dateCloudPhotos = new ArrayList<DateCloudPhotos>();
                        try {
                            JSONObject resultJson = new JSONObject(
                                    responseInfo.result);

                            urlRoot = resultJson.getString("urlRoot");

                            JSONArray resultArray = resultJson
                                    .getJSONArray("resultList");
                            for (int i = 0; i < resultArray.length(); i++) {

                                JSONObject dateJson = resultArray
                                        .getJSONObject(i);
                                DateCloudPhotos datePhotos = new DateCloudPhotos(
                                        dateJson.getString("date"));
                                // getString returns the photoList array as JSON text, which Gson
                                // then parses into CloudPhoto objects.
                                List<CloudPhoto> fromJson = gson.fromJson(
                                        dateJson.getString("photoList"),
                                        new TypeToken<List<CloudPhoto>>() {
                                        }.getType());
                                System.out.println(fromJson.toArray()
                                        .toString());
                                // Each date's photos go into the database before they are shown,
                                // so later label queries through queryByLabelCloud can find them.
                                Dao dao = new Dao(getActivity());
                                dao.insertCloud(fromJson);
                                datePhotos.setUrlRoot(urlRoot);
                                datePhotos.setPhotos(fromJson);
                                dateCloudPhotos.add(datePhotos);
                            }
                            adapter = new CloudAdapter(dateCloudPhotos,
                                    getActivity(), screenWid);
                            listView.setAdapter(adapter);
                            // The progress bar is hidden only once the adapter is in place.
                            getView().findViewById(R.id.progressbar_local_fragment).setVisibility(View.GONE);
                            downLabel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("失败", "失败");
                    }
                });

    }

    private void initViews(View v) {
        tv_empty = (TextView) v.findViewById(R.id.tv_empty);

        iv_showAll = (ImageView) v.findViewById(R.id.iv_showAll);
        listView = (ListView) v.findViewById(R.id.lv_photo);
        et = (EditText) v.findViewById(R.id.et);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);

    }

    /**
     * Opens a grid of tabs from TabsAdapter below the search field, 40dp narrower than the window.
     * Tapping the last tab just closes it, the first restores the full list, and any other filters
     * by that tab's text in the same way as the search button.
     */
    private void showPopupWindow() {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow, null);

        GridView gridView = (GridView) contentView.findViewById(R.id.grid);
        gridView.setAdapter(new TabsAdapter(getActivity()));

        // Passing true as the last argument makes the popup focusable, so it takes touch focus and
        // a touch outside it can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                CommonUtil.getWindowWidth(getActivity())
                        - CommonUtil.dip2px(getActivity(), 40),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // A background drawable is what lets PopupWindow dismiss itself on an outside touch on
        // older Android versions.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.round_coner_bg2));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(et, -3, 5);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The last position is tested first, so in a one-item grid a tap only closes the
                // popup and does not restore the list.
                if (position == parent.getAdapter().getCount() - 1) {
                    popupWindow.dismiss();
                } else if (position == 0) {

                    popupWindow.dismiss();

                    // Puts back the full-list adapter from download; if no download has succeeded
                    // yet this is null and the list shows nothing.
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                } else {
                    // The label to look up is the visible text of the tapped cell.
                    final TextView tv = (TextView) view
                            .findViewById(R.id.tv_tab);
                    String label = tv.getText().toString();

                    popupWindow.dismiss();
                    Dao dao = new Dao(getActivity());
                    List<CloudPhoto> labelPhotos = dao
                            .queryByLabelCloud(label);
                    if (labelPhotos != null
                            && labelPhotos.size() > 0) {
                        // Groups the matching photos by build time, scanning the existing groups
                        // one by one. For photos p1, p2 and p3 with build times A, B and A, this
                        // gives [A: p1, p3] and [B: p2], ordered by each date's first appearance.
                        List<DateCloudPhotos> photos = new ArrayList<DateCloudPhotos>();
                        for (CloudPhoto photo : labelPhotos) {
                            String date = photo.getBuildTime();
                            if (photos.size() == 0) {
                                DateCloudPhotos datePhotos = new DateCloudPhotos(
                                        date);
                                datePhotos.setUrlRoot(urlRoot);
                                datePhotos.add(photo);
                                photos.add(datePhotos);
                            } else {
                                boolean has = false;
                                for (int i = 0; i < photos.size(); i++) {
                                    DateCloudPhotos datePhotos = photos.get(i);
                                    if (date.equals(datePhotos.getDate())) {
                                        has = true;
                                        datePhotos.add(photo);
                                    }
                                }
                                if (!has) {
                                    DateCloudPhotos datePhotos = new DateCloudPhotos(
                                            date);
                                    datePhotos.setUrlRoot(urlRoot);
                                    datePhotos.add(photo);
                                    photos.add(datePhotos);
                                }

                            }
                        }
                        CloudAdapter cloudAdapter = new CloudAdapter(photos,
                                getActivity(), screenWid);
                        listView.setAdapter(cloudAdapter);
                        listView.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);

                    } else {
                        // When no photo has the label, the list is hidden and the empty text is
                        // shown.
                        listView.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_search:
            // The field's raw text is used as the label, so empty text is also looked up as a
            // label.
            String label = et.getText().toString();
            Dao dao = new Dao(getActivity());
            List<CloudPhoto> labelPhotos = dao
                    .queryByLabelCloud(label);
            if (labelPhotos != null && labelPhotos.size() > 0) {
                // Same grouping by build time as in the popup's tab handler, with the same
                // first-appearance order.
                List<DateCloudPhotos> photos = new ArrayList<DateCloudPhotos>();
                for (CloudPhoto photo : labelPhotos) {
                    String date = photo.getBuildTime();
                    if (photos.size() == 0) {
                        DateCloudPhotos datePhotos = new DateCloudPhotos(
                                date);
                        datePhotos.setUrlRoot(urlRoot);
                        datePhotos.add(photo);
                        photos.add(datePhotos);
                    } else {
                        boolean has = false;
                        for (int i = 0; i < photos.size(); i++) {
                            DateCloudPhotos datePhotos = photos.get(i);
                            if (date.equals(datePhotos.getDate())) {
                                has = true;
                                datePhotos.add(photo);
                            }
                        }
                        if (!has) {
                            DateCloudPhotos datePhotos = new DateCloudPhotos(
                                    date);
                            datePhotos.setUrlRoot(urlRoot);
                            datePhotos.add(photo);
                            photos.add(datePhotos);
                        }

                    }
                }
                CloudAdapter cloudAdapter = new CloudAdapter(photos,
                        getActivity(), screenWid);
                listView.setAdapter(cloudAdapter);
                listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);

            } else {
                listView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.iv_showAll:
            showPopupWindow();
            break;
        default:
            break;
        }
    }
    
    /**
     * Reparses with a new Gson. For every label in the response it makes a CloudPhoto carrying
     * only the label name, label number and photo number, then passes all of them to
     * Dao.updateCloud. A failed request is ignored, so labels remain as they were.
     */
    private void downLabel() {
        gson = new Gson();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://www.album-service.example/album/client/photo/getLabelList",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LabelModel labelModel = gson.fromJson(responseInfo.result,
                                LabelModel.class);
                        List<LabelList> labelList = labelModel.getLabelList();
                        models = new ArrayList<CloudPhoto>();
                        for (int i = 0; i < labelList.size(); i++) {
                        	LabelList item = labelList.get(i);
                        	String labelName = item.getLabelName();
                        	String labelNo = item.getLabelNo();
                        	List<LabelPhotoList> photoList = item.getPhotoList();
                            for(LabelPhotoList labelPhotoList:photoList){
                            	CloudPhoto model = new CloudPhoto();
                            	model.setLabel(labelName);
                            	model.setLabelNo(labelNo);
                            	model.setPhotoNo(labelPhotoList.getPhotoNo());
                            	models.add(model);
                            }
                        }
                        // The whole list goes to Dao in one call after every label has been read.
                        Dao dao = new Dao(getActivity());
                        dao.updateCloud(models);
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }
}
