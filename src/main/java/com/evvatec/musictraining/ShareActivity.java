/*
 * Shows a shareable card built from a ShareContentBean passed in the launching Intent under
 * "shareBean", and falls back to built-in demo values when that extra is absent. The user adds a
 * photo in one of two ways: picking one from the gallery, or taking one with the camera into a
 * fixed file under FileConfig.PROGRAM_ROOT_PATH. onActivityResult hands either result to
 * showImgView, which sets the isImg flag. onShare refuses to share until isImg is set. It then
 * renders the card layout into a rounded-corner bitmap and opens a share panel. The current
 * shareAction is closed before each new share and in onDestroy.
 */
package com.evvatec.musictraining;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.evvatec.musictraining.netease.bean.ShareContentBean;
import com.evvatec.musictraining.netease.common.base.BaseRxActivity;
import com.evvatec.musictraining.netease.utils.BaseStringUtils;
import com.evvatec.musictraining.netease.utils.MyUtils;
import com.evvatec.musictraining.netease.utils.TDevice;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends BaseRxActivity {

    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_cumulative)
    TextView tvCumulative;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.tv_local)
    TextView tvLocal;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.photo_view)
    PhotoView photoView;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.cl_share_content)
    ConstraintLayout clShareContent;
    @BindView(R.id.btn_photo)
    TextView btnImg;
    @BindView(R.id.btn_share)
    TextView btnShare;
    /**
     * Request code for the gallery pick; onActivityResult compares it against the request code it
     * receives.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request code for the camera capture; its result is read from the fixed file, not from the
     * result Intent.
     */
    private final int CAMERA_REQUEST_CODE = 1;
    private final int RESULT_REQUEST_CODE = 2;
    /**
     * Every camera capture writes to the same file, PROGRAM_ROOT_PATH + "/" + this name. Both
     * showSelectDialog and onActivityResult build this path, so they must stay identical.
     */
    final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    ShareContentBean shareContentBean;
    /**
     * Set to true only in showImgView; onShare shows a toast and returns while it is false.
     */
    boolean isImg = false;
    RxPermissions rxPermissions;
    /**
     * The panel opened by the last onShare, kept so it can be closed before the next share and
     * when the activity is destroyed.
     */
    ShareAction shareAction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.share_title;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Created here so it exists before any click can reach onPhoto.
        rxPermissions = new RxPermissions(this);
        // This is null when the extra is missing; refreshContent substitutes demo data in that
        // case.
        shareContentBean = (ShareContentBean) getIntent().getSerializableExtra("shareBean");
        refreshContent(shareContentBean);

    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_photo)
    public void onPhoto() {
        // Asks for both permissions together; the subscriber gets one combined result, true only
        // when every permission is granted, and the picker dialog opens only then.
        rxPermissions.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> {
            if (granted) {
                showSelectDialog();
            } else {
                showToast(R.string.common_permission);
            }
        });
    }

    /**
     * Fills every text view on the card, then starts loading ivCode from the bean's URL.
     */
    private void refreshContent(ShareContentBean shareContentBean) {
        // Only the local parameter is replaced here; the shareContentBean field itself stays null.
        if (shareContentBean == null) {
            shareContentBean = new ShareContentBean();
            shareContentBean.setAddr("天安门广场101");
            shareContentBean.setCumulative(1000);
            shareContentBean.setToday(100);
            shareContentBean.setTotal(10);
            shareContentBean.setStudentName("demo_student");
            shareContentBean.setOrganizationName("国务院");
            shareContentBean.setTeacherName("李克强");
            shareContentBean.setTeacherPhone("12345678900");
            shareContentBean.setUrl("https://www.baidu.com/");
            shareContentBean.setContent("不服来战……");
        }
        // Negative counts are clamped to zero, so a today value of -5 is shown as 0 in
        // minute_format.
        tvToday.setText(BaseStringUtils.formatString(R.string.minute_format, shareContentBean.getToday() < 0 ? 0 : shareContentBean.getToday()));
        tvCumulative.setText(BaseStringUtils.formatString(R.string.minute_format, shareContentBean.getCumulative() < 0 ? 0 : shareContentBean.getCumulative()));
        tvTotal.setText(BaseStringUtils.formatString(R.string.day_format, shareContentBean.getTotal() < 0 ? 0 : shareContentBean.getTotal()));
        // Each string field passes through convertEmptyString before it is formatted.
        tvMy.setText(BaseStringUtils.formatString(R.string.share_my_format, BaseStringUtils.convertEmptyString(shareContentBean.getStudentName())));
        tvAddr.setText(BaseStringUtils.formatString(R.string.share_addr_format, BaseStringUtils.convertEmptyString(shareContentBean.getOrganizationName())));
        tvLocal.setText(BaseStringUtils.formatString(R.string.share_local_format, BaseStringUtils.convertEmptyString(shareContentBean.getAddr())));
        // share_phone_format takes two arguments: the phone number first, then the teacher name.
        tvPhone.setText(BaseStringUtils.formatString(R.string.share_phone_format, BaseStringUtils.convertEmptyString(shareContentBean.getTeacherPhone()), BaseStringUtils.convertEmptyString(shareContentBean.getTeacherName())));
        // Picasso loads the image asynchronously with the application instance as its context, so
        // ivCode may fill in after this method returns.
        Picasso.with(WXApplication.getInstance()).load(BaseStringUtils.convertImgURL(shareContentBean.getUrl())).into(ivCode);
    }

    @OnClick(R.id.btn_share)
    public void onShare() {
        // Closes any panel that is still open, so repeated taps never leave two panels open at
        // once.
        closeShareAction();
        if (!isImg) {
            showToast(R.string.please_upload_photos);
            return;
        }
        // Captures the card exactly as it is currently drawn, including the chosen photo, as a
        // bitmap.
        Bitmap bitmap = MyUtils.viewConversionBitmap(clShareContent);
        // Converts 10dp to pixels; on a screen with density 3.0 the radius is 30px.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        bitmap = MyUtils.getRoundedCornerBitmap(radius, bitmap);
        UMImage image = new UMImage(ShareActivity.this, bitmap);
        // The image serves as its own thumbnail.
        image.setThumb(image);
        // The panel offers only the two WEIXIN targets, with fixed text and the card image.
        shareAction = new ShareAction(ShareActivity.this)
                .withText("测试")
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    // Start and success need no handling here; only errors and cancellations show
                    // a toast.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showToast(R.string.share_error);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        showToast(R.string.share_cancle);
                    }
                });
        shareAction.open();
    }

    /***
     * Activity就会在回到顶层时,收到该方法的调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns here, so isImg and the current photo stay unchanged.
        // This holds even though the capture file was already recreated empty.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // The camera result ignores data and reads the file that was passed as
                // EXTRA_OUTPUT.
                if (TDevice.hasSdcard()) {
                    File tempFile = new File(
                            FileConfig.PROGRAM_ROOT_PATH + "/"
                                    + IMAGE_FILE_NAME);
                    showImgView(Uri.fromFile(tempFile));
                } else {
                    showToast(R.string.operation_failed);
                }
                break;
            case IMAGE_REQUEST_CODE:
                // A gallery pick returns the chosen image's Uri in data; if it is missing, the
                // operation counts as a failure.
                if (data == null || data.getData() == null) {
                    showToast(R.string.operation_failed);
                    return;
                }
                showImgView(data.getData());
                break;
        }
    }

    /**
     * The only place where isImg becomes true. It also enables btnShare and relabels btnImg, so
     * the card is ready for onShare.
     */
    private void showImgView(Uri uri) {
        if (uri == null) return;
        isImg = true;
        btnShare.setEnabled(true);
        btnImg.setText(R.string.img_select);
        // A second camera capture comes back under the same file Uri, which ImageView would skip.
        photoView.setImageURI(null);
        photoView.setImageURI(uri);
    }

    /**
     * Closes any earlier commonDialog first, then builds a new one, because that field is shared
     * with the base activity.
     */
    private void showSelectDialog() {
        dismissCommonDialog();
        commonDialog = new MaterialDialog.Builder(this)
                .title(R.string.photos_select)
                .items(R.array.picture_select)
                .itemsCallback((dialog, view, which, text) -> {
                    // Index 0 of R.array.picture_select opens the gallery; every other index opens
                    // the camera.
                    if (which == 0) {
                        try {
                            // Any exception thrown while launching the pick, such as no app
                            // handling it, is logged and reported with a toast.
                            startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), IMAGE_REQUEST_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.operation_failed);
                        }
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可以用，可用进行存储
                        if (TDevice.hasSdcard()) {
                            File out = new File(FileConfig.PROGRAM_ROOT_PATH + "/"
                                    + IMAGE_FILE_NAME);
                            try {
                                // Makes sure the folder exists and replaces any old capture with
                                // an empty file. getImageContentUri only inserts a MediaStore row
                                // for a file that exists; an IOException here is only logged.
                                File file = new File(FileConfig.PROGRAM_ROOT_PATH);
                                if (!file.exists())
                                    file.mkdirs();
                                if (out.exists()) {
                                    out.delete();
                                }
                                out.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The camera receives a content Uri for the output file; a null Uri
                            // ends the flow with a toast.
                            Uri uri = ShareActivity.getImageContentUri(ShareActivity.this, out);
                            if (uri == null) {
                                showToast(R.string.operation_failed);
                                return;
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        } else {
                            showToast(R.string.no_sdcard);
                        }
                    }
                    // Reached after both the gallery branch and a successful camera launch.
                    dialog.dismiss();
                }).build();
        commonDialog.show();
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before anything is returned.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Returns whatever insert returns; showSelectDialog treats a null result as
                // failure.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open share panel along with the activity.
        closeShareAction();
    }

    /**
     * shareAction stays null until onShare has passed the isImg check at least once.
     */
    private void closeShareAction() {
        if (shareAction != null) {
            shareAction.close();
        }
    }
}
