/*
 * Shows the captured photos (type 0) or videos (type 1) from a fixed folder on external storage,
 * with one row per file-name prefix, latest first, and lets the user pick files and delete them.
 * handlePhoto and handleVideo read the folder and build a Photo for each file, keyed by the first
 * ten characters of its name. They group these with iteratorHashMapByKeyset, order the groups with
 * listFileSortByModifyTime and append them to modes, the list the adapter was built on. The menu
 * item switches between browsing and selection. Checked paths gather in deleteFiles until the
 * delete dialog removes the files and reloads the list.
 */
package com.valdemex.romanendoscope.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.adapter.PhotoAdapter;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.Photo;
import com.valdemex.romanendoscope.model.VideoMode;
import com.valdemex.romanendoscope.utils.CustomDialogUtils;
import com.valdemex.romanendoscope.utils.FileUtil;
import com.valdemex.romanendoscope.utils.UiUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PhotoListActivity extends BaseActivity {

    @BindView(R.id.rv_history)
    RecyclerView rvPhotos;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;


    /**
     * 0 selects photos and 1 selects videos; it is read from the intent extra "type" in initData,
     * and any other value loads nothing and leaves the title empty.
     */
    private int type;
    /**
     * True while browsing; false while selection is on and the delete icon is visible.
     */
    private boolean isBrowsing = true;
    /**
     * Set in onCreateOptionsMenu; the code that retitles it needs the menu to exist first.
     */
    private MenuItem menuChoose;
    private PhotoAdapter adapter;
    private String title;
    /**
     * Text view inside the adapter's empty view, found in initView and given the no-photo or
     * no-video tip in initData.
     */
    private TextView tvTips;

    /**
     * Groups shown by the list. The adapter holds this same list, so it is cleared and refilled in
     * place, never replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<VideoMode> modes = new ArrayList<>();

    /**
     * Paths the user has checked, each held once; emptied when selection starts and after a
     * delete.
     */
    private List<String> deleteFiles = new ArrayList<>();

    protected int initLayout() {
        return R.layout.activity_history_report;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAllowScreenRoate(false);
    }

    /**
     * Uses adapter and tvTips, so it must run after initView has created them.
     */
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            handlePhoto();
            tvTips.setText(getString(R.string.str_no_photo));
        } else if (type == 1) {
            handleVideo();
            tvTips.setText(getString(R.string.str_no_video));
        }

    }

    /**
     * Reloads on the "refresh_photo" tag. modes is cleared first because the loaders only append;
     * without the clear every group would appear twice.
     */
    @Subscriber(tag = "refresh_photo")
    private void handleEvent(String value) {
        modes.clear();
        if (type == 0) {
            handlePhoto();
        } else if (type == 1) {
            handleVideo();
        }
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvPhotos.setLayoutManager(manager);
        adapter = new PhotoAdapter(R.layout.item_video, modes);
        rvPhotos.setAdapter(adapter);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_main, null, false);
        adapter.setEmptyView(emptyView);
        tvTips = emptyView.findViewById(R.id.tv_empty_tips);
        // Keeps deleteFiles in step with the adapter's checks: a check adds the path once, and an
        // uncheck removes it if present.
        adapter.setListener(new PhotoAdapter.PhotoCheckListener() {
            @Override
            public void check(boolean isAdd, String path) {
                if (isAdd) {
                    if (!deleteFiles.contains(path)) {
                        deleteFiles.add(path);
                    }
                } else {
                    if (deleteFiles.contains(path)) {
                        deleteFiles.remove(path);
                    }
                }
            }
        });
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Keeps only existing, non-empty regular files and passes their paths to the adapter. Each
     * file is keyed by the first ten characters of its name, so ABCDEFGHIJ_1.jpg gets the key
     * ABCDEFGHIJ. A name shorter than ten characters throws StringIndexOutOfBoundsException.
     */
    private void handlePhoto() {
        List<File> files = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Photo");
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            if (f.exists() && f.isFile() && f.length() > 0) {
                paths.add(f.getPath());
            }
        }
        adapter.setList(paths);
        // With no files the list is refreshed so it shows empty, and grouping is skipped.
        if (paths.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        List<Photo> photos = new ArrayList<>();
        for (String p : paths) {
            Photo photo = new Photo();
            photo.setTime(p.substring(p.lastIndexOf("/") + 1).substring(0, 10));
            photo.setUrl(p);
            photos.add(photo);
        }

        // groupingBy gives no set order for its keys, which is why the groups are sorted
        // afterwards.
        List<VideoMode> videoModes = iteratorHashMapByKeyset(photos.stream().collect(Collectors.groupingBy(Photo::getTime)));
        modes.addAll(listFileSortByModifyTime(videoModes));
        adapter.notifyDataSetChanged();
    }


    @Override
    public String setTitleBar() {
        if (type == 0) {
            return getString(R.string.str_photo);
        } else if (type == 1) {
            return getString(R.string.str_video);
        } else {
            return "";
        }
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }


    /**
     * Turns each key and its photos into one VideoMode, in the map's iteration order. The local
     * list hides the field of the same name, so the field is not touched here.
     */
    private List<VideoMode> iteratorHashMapByKeyset(Map<String, List<Photo>> map) {
        Iterator<Map.Entry<String, List<Photo>>> iter = map.entrySet().iterator();
        Map.Entry<String, List<Photo>> entry;
        List<VideoMode> modes = new ArrayList<>();
        while (iter.hasNext()) {
            entry = iter.next();
            String time = entry.getKey();
            List<Photo> list = entry.getValue();
            modes.add(new VideoMode(time, list));
        }
        return modes;
    }

    /**
     * Sorts the list in place by parsing each group key as yyyy-MM-dd and returns that same list.
     * The comparator returns 1 when the first time is smaller, so a key one day later sorts ahead
     * of an earlier one. A null or empty list is returned unchanged.
     */
    public static List<VideoMode> listFileSortByModifyTime(List<VideoMode> modes) {
        if (modes != null && modes.size() > 0) {
            Collections.sort(modes, new Comparator<VideoMode>() {
                @Override
                public int compare(VideoMode o1, VideoMode o2) {
                    long time1 = 0;
                    long time2 = 0;
                    // A parse failure is only printed; the time that failed, and any not yet
                    // parsed, stay 0 for this comparison.
                    try {
                        time1 = UiUtils.stringToLong(o1.getTime(), "yyyy-MM-dd");
                        time2 = UiUtils.stringToLong(o2.getTime(), "yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (time1 < time2) {
                        return 1;
                    } else if (time1 == time2) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return modes;
    }

    /**
     * Same steps as handlePhoto, run on the video folder, except that the paths are not passed to
     * adapter.setList.
     */
    private void handleVideo() {
        List<File> files = FileUtil.listFileSortByModifyTime("/storage/emulated/0/EndSoscope/Video");
        List<String> paths = new ArrayList<>();
        for (File f : files) {
            if (f.exists() && f.isFile() && f.length() > 0) {
                adapter.notifyDataSetChanged();
                paths.add(f.getPath());
            }
        }
        if (paths.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        List<Photo> photos = new ArrayList<>();
        for (String p : paths) {
            Photo photo = new Photo();
            photo.setTime(p.substring(p.lastIndexOf("/") + 1).substring(0, 10));
            photo.setUrl(p);
            photos.add(photo);
        }

        List<VideoMode> videoModes = iteratorHashMapByKeyset(photos.stream().collect(Collectors.groupingBy(Photo::getTime)));
        modes.addAll(listFileSortByModifyTime(videoModes));
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        menuChoose = menu.findItem(R.id.menu_item_one);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_one) {
            isBrowsing = !isBrowsing;
            if (isBrowsing) {
                menuChoose.setTitle(getString(R.string.str_swicth));
                ivDelete.setVisibility(View.GONE);
                for (int m = 0; m < modes.size(); m++) {
                    List<Photo> photos = modes.get(m).getPhotos();
                    for (int k = 0; k < photos.size(); k++) {
                        photos.get(k).setVisble(false);
                    }
                }
            } else {
                menuChoose.setTitle(getString(R.string.str_cancel));
                ivDelete.setVisibility(View.VISIBLE);
                deleteFiles.clear();
                for (int m = 0; m < modes.size(); m++) {
                    List<Photo> photos = modes.get(m).getPhotos();
                    for (int k = 0; k < photos.size(); k++) {
                        photos.get(k).setVisble(true);
                        photos.get(k).setSelect(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Asks for confirmation in a bottom dialog titled for photos or videos; for any other type the
     * title keeps its last value.
     */
    @OnClick({R.id.iv_delete})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                if (type == 0) {
                    title = getString(R.string.str_delete_photo);
                } else if (type == 1) {
                    title = getString(R.string.str_delete_video);
                }
                CustomDialogUtils.showBottom(context, title, getString(R.string.str_cancel), new CustomDialogUtils.DialogClickListener() {
                    @Override
                    public void firstCick() {
                        // Deletes every checked file, then reloads from disk so the list matches
                        // what is left, and returns to browsing.
                        for (String url : deleteFiles) {
                            FileUtil.delete(url);
                        }
                        deleteFiles.clear();
                        modes.clear();
                        if (type == 0) {
                            handlePhoto();
                        } else if (type == 1) {
                            handleVideo();
                        }

                        isBrowsing = true;
                        menuChoose.setTitle("选择");
                        ivDelete.setVisibility(View.GONE);
                        // Tells subscribers of the "delete_photo" tag that files were removed.
                        EventBus.getDefault().post("delete", "delete_photo");
                    }

                    @Override
                    public void secondClick() {

                    }
                });
                break;
        }
    }

    private void scrollToPos(int pos) {
        rvPhotos.scrollToPosition(pos);
    }

    /**
     * Scrolls to the index in modes of the group holding the given url. The break ends only the
     * inner loop, but each path belongs to a single group.
     */
    @Subscriber(tag = "ONBACK")
    private void onback(String url) {
        for (int i = 0; i < modes.size(); i++) {
            List<Photo> photos = modes.get(i).getPhotos();
            for (int j = 0; j < photos.size(); j++) {
                if (photos.get(j).getUrl().equals(url)) {
                    scrollToPos(i);
                    break;
                }
            }
        }
    }
}
