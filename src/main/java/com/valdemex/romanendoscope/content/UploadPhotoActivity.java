/*
 * Lists the photos stored in a fixed device folder, grouped by the first ten characters of each
 * file name, and returns one chosen photo path to the caller. handlePhoto builds Photo objects,
 * groups them into VideoMode entries and appends them to modeList, the same list the adapter was
 * given in initView, so it relies on initView having run first. Tapping an item stores its path in
 * resultFile and marks only that photo selected. The complete button then returns the path under
 * the "file" extra, or shows a prompt if nothing has been picked.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.adapter.UploadAdapter;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.model.VideoMode;
import com.valdemex.romanendoscope.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UploadPhotoActivity extends BaseActivity {
    @BindView(R.id.rv_history)
    RecyclerView rvPhotos;
    @BindView(R.id.btn_complete)
    AppCompatButton btnComplete;
    private UploadAdapter mAdapter;
    /**
     * The adapter holds this list by reference; handlePhoto appends to it and then notifies, so
     * the list object itself must not be replaced.
     */
    private List<VideoMode> modeList = new ArrayList<>();
    /**
     * Path of the last tapped photo; it stays null until the first tap, which the complete button
     * checks.
     */
    private String resultFile;

    @Override
    protected void initView() {
        btnComplete.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvPhotos.setLayoutManager(linearLayoutManager);
        mAdapter = new UploadAdapter(R.layout.item_video, modeList);
        rvPhotos.setAdapter(mAdapter);
        //设置空布局
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_main, null, false);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setItemClickListener(new UploadAdapter.ItemClickListener() {
            @Override
            public void itemClick(String url, int parentPos) {
                // Selection is single across all groups: every photo's flag is recomputed from a
                // URL match, so the previous choice is cleared in the same pass.
                resultFile = url;
                for (VideoMode videoMode : modeList) {
                    List<Photo> photos = videoMode.getPhotos();
                    for (Photo photo : photos) {
                        photo.setSelect(photo.getUrl().equals(url));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        handlePhoto();
    }

    @Override
    public String setTitleBar() {
        return getString(R.string.title_upload_photos);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_history_report;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    private void handlePhoto() {
        String path = "/storage/emulated/0/EndSoscope/Photo";
        // Keeps the order FileUtil returns for this path, and that order carries into each group's
        // photo list.
        List<File> listFileSortByModifyTime = FileUtil.listFileSortByModifyTime(path);
        List<String> filePaths = new ArrayList<>();
        for (File file : listFileSortByModifyTime) {
            String filePath = file.getPath();
            filePaths.add(filePath);
        }
        List<Photo> photoList = new ArrayList<>();
        // With no files nothing is added to modeList, so the adapter keeps showing the empty view
        // set in initView.
        if (filePaths.size() == 0) return;
        for (String photoPath : filePaths) {
            Photo photo = new Photo();
            String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
            // The first ten characters of the file name become the time key, so files whose names
            // share those ten characters end up in one VideoMode.
            fileName = fileName.substring(0, 10);
            photo.setTime(fileName);
            photo.setUrl(photoPath);
            photoList.add(photo);
        }
        // groupingBy keeps each group's photos in list order, but the groups come out in the map's
        // iteration order, not in the file sort order.
        Map<String, List<Photo>> photoMap = photoList.stream().collect(Collectors.groupingBy(Photo::getTime));
        List<VideoMode> videoModeList = iteratorHashMapByKeyset(photoMap);
        modeList.addAll(videoModeList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns each map entry into one VideoMode made from its key and photo list; the result follows
     * the map's entry order.
     */
    private List<VideoMode> iteratorHashMapByKeyset(Map<String, List<Photo>> map) {
        Iterator<Map.Entry<String, List<Photo>>> it = map.entrySet().iterator();
        List<VideoMode> videoModeList = new ArrayList<>();
        while (it.hasNext()) {
            //使用entrySet()方法，将HashMap转换为Set集合。
            Map.Entry<String, List<Photo>> entry = it.next();
            //从Map的Entry实例中获取key的值、Map.Entry对象
            String key = entry.getKey();                //键
            List<Photo> value = entry.getValue();  //值
            VideoMode videoMode = new VideoMode(key, value);
            videoModeList.add(videoMode);
        }
        return videoModeList;
    }

    @OnClick({R.id.btn_complete})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                if (resultFile == null) {
                    showToast("请先选择照片");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("file", resultFile);
                // The caller reads the path from the "file" extra, with 1 as the result code it
                // receives.
                setResult(1, intent);
                finish();
                break;
        }
    }
}
