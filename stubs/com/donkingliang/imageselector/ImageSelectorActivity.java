// Stand-in for ImageSelector's picker screen (com.donkingliang.imageselector): lists the images on
// the device (the media store and the image files in the shared storage), newest first, or takes a
// photo with the camera app; the picked images (cut to the crop ratio when asked) are returned as
// the string list ImageSelector.SELECT_RESULT.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImageSelectorActivity extends Activity {

    public static final String USE_CAMERA = "use_camera";
    public static final String CROP = "crop";
    public static final String CROP_RATIO = "crop_ratio";
    public static final String ONLY_TAKE_PHOTO = "only_take_photo";
    public static final String SINGLE = "single";
    public static final String CAN_PREVIEW = "can_preview";

    private static final int TAKE_PHOTO = 1;

    private boolean useCamera, crop, onlyTakePhoto, single, canPreview;
    private float cropRatio;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        useCamera = intent.getBooleanExtra(USE_CAMERA, true);
        crop = intent.getBooleanExtra(CROP, false);
        cropRatio = intent.getFloatExtra(CROP_RATIO, 1f);
        onlyTakePhoto = intent.getBooleanExtra(ONLY_TAKE_PHOTO, false);
        single = intent.getBooleanExtra(SINGLE, false);
        canPreview = intent.getBooleanExtra(CAN_PREVIEW, true);
        if (onlyTakePhoto) {
            if (savedInstanceState == null) {
                takePhoto();
            }
            return;
        }
        loadImages();
        buildList();
    }

    private void buildList() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText(images.isEmpty() ? "没有图片" : "选择图片");
        title.setTextColor(Color.WHITE);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!single) {
            TextView confirm = new TextView(this);
            confirm.setText("确定");
            confirm.setTextColor(Color.WHITE);
            confirm.setPadding(pad, pad, pad, pad);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selected.isEmpty()) {
                        finishWith(selected);
                    }
                }
            });
            bar.addView(confirm);
        }
        root.addView(bar);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        final int offset = useCamera ? 1 : 0;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + offset;
            }

            @Override
            public Object getItem(int position) {
                return position < offset ? null : images.get(position - offset);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position < offset) {
                    TextView camera = new TextView(ImageSelectorActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    return camera;
                }
                ImageView view = new ImageView(ImageSelectorActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                String path = images.get(position - offset);
                view.setAlpha(selected.contains(path) ? 0.4f : 1f);
                Glide.with(ImageSelectorActivity.this).load(path).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < offset) {
                    takePhoto();
                    return;
                }
                String path = images.get(position - offset);
                if (single) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    finishWith(one);
                } else {
                    if (!selected.remove(path)) {
                        selected.add(path);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canPreview || position < offset) {
                    return false;
                }
                Dialog preview = new Dialog(ImageSelectorActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView large = new ImageView(ImageSelectorActivity.this);
                Glide.with(ImageSelectorActivity.this).load(images.get(position - offset)).into(large);
                preview.setContentView(large);
                preview.show();
                return true;
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Images of the media store and image files up to three folders deep in the shared storage. */
    private void loadImages() {
        Set<String> found = new LinkedHashSet<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
            cursor.close();
        }
        // The library lists only what the media store returns; this stub also walks the shared
        // storage, so image files the media store has not indexed show up here too.
        File storage = Environment.getExternalStorageDirectory();
        scan(storage, 3, found);
        // the primary shared storage's usual path, where apps that name it directly keep files
        File primary = new File("/storage/emulated/0");
        if (!primary.equals(storage)) {
            scan(primary, 3, found);
        }
        images.addAll(found);
        Collections.sort(images, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
    }

    private static void scan(File dir, int depth, Set<String> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (depth > 1 && !name.startsWith(".") && !name.equals("android")) {
                    scan(file, depth - 1, found);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                found.add(file.getPath());
            }
        }
    }

    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // without an output file the camera app returns the photo as the "data" bitmap
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        String path = photo == null ? null : save(photo, "IMG_");
        if (path != null) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else if (onlyTakePhoto) {
            finish();
        }
    }

    private void finishWith(ArrayList<String> paths) {
        ArrayList<String> result = new ArrayList<>();
        for (String path : paths) {
            String cut = crop ? cut(path) : null;
            result.add(cut != null ? cut : path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The middle of the image at the crop ratio, as a new file; null when it can't be read. */
    private String cut(String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int cw = Math.min(w, Math.round(h * cropRatio));
        int ch = Math.min(h, Math.round(cw / cropRatio));
        return save(Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch), "CROP_");
    }

    private String save(Bitmap bitmap, String prefix) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            Log.e("ImageSelector", "save " + file, e);
            return null;
        }
    }
}
