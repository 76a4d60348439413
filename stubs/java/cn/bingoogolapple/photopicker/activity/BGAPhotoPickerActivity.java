/*
 * Stand-in for cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity (BGAPhotoPicker, not
 * served by the registries here): lists the device's images newest first, lets the user choose up
 * to maxChooseCount of them and returns their paths on "完成". With a takePhotoDir the first cell
 * "拍照" takes a photo into that folder and returns it with the ones chosen.
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.util.PhotoLoader;

public class BGAPhotoPickerActivity extends Activity {

    private static final String EXTRA_TAKE_PHOTO_DIR = "EXTRA_TAKE_PHOTO_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String STATE_PHOTO_PATH = "STATE_PHOTO_PATH";
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;

    private File takePhotoDir;
    private int maxChooseCount;
    private ArrayList<String> selected;
    private ArrayList<String> images = new ArrayList<>();
    private String photoPath;
    private Button done;
    private PhotoAdapter adapter;

    /**
     * pauseOnScroll is ignored in this stub, unlike BGAPhotoPicker, which uses it to pause image
     * loading while the photo grid scrolls.
     */
    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount, ArrayList<String> selectedImages, boolean pauseOnScroll) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_TAKE_PHOTO_DIR, takePhotoDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        return intent;
    }

    /**
     * The chosen paths a result of this screen carries.
     */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhotoDir = (File) getIntent().getSerializableExtra(EXTRA_TAKE_PHOTO_DIR);
        maxChooseCount = Math.max(getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1), 1);
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        selected = given == null ? new ArrayList<String>() : new ArrayList<>(given);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (takePhotoDir != null && position == 0) {
                    takePhoto();
                    return;
                }
                String image = (String) adapter.getItem(position);
                if (selected.contains(image)) {
                    selected.remove(image);
                } else if (selected.size() < maxChooseCount) {
                    selected.add(image);
                } else {
                    Toast.makeText(BGAPhotoPickerActivity.this, "最多只能选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
                mark((TextView) ((FrameLayout) view).getChildAt(1), selected.contains(image));
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        showCount();
        loadImages();
    }

    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> found = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists()) {
                            found.add(path);
                        }
                    }
                } catch (RuntimeException e) {
                    // no readable images: the list stays empty
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images = found;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + maxChooseCount + ")");
    }

    private void takePhoto() {
        if (selected.size() >= maxChooseCount) {
            Toast.makeText(this, "最多只能选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        takePhotoDir.mkdirs();
        File photo = new File(takePhotoDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".provider", photo) : Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            photoPath = photo.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK && photoPath != null) {
            selected.add(photoPath);
            returnSelected();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    private void returnSelected() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selected));
        finish();
    }

    // a chosen image is dimmed and ticked
    private void mark(TextView label, boolean chosen) {
        label.setText(chosen ? "✓" : "");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(chosen ? 0x80000000 : Color.TRANSPARENT);
    }

    private class PhotoAdapter extends BaseAdapter {

        private int offset() {
            return takePhotoDir == null ? 0 : 1;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView label = new TextView(parent.getContext());
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            String path = (String) getItem(position);
            if (path == null) {
                PhotoLoader.show(image, null, 0);
                label.setText("拍照");
                label.setTextColor(Color.DKGRAY);
                label.setBackgroundColor(Color.TRANSPARENT);
            } else {
                PhotoLoader.show(image, path, cell.getLayoutParams().height);
                mark(label, selected.contains(path));
            }
            return cell;
        }
    }
}
