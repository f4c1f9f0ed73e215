/*
 * Reads product codes from camera preview frames, posts each code to the sweeps URL, and shows the
 * returned brand, logo and credit. The camera is opened in onResume and released in onPause. The
 * preview starts only once both the camera and the surface exist, so whichever of onResume or
 * surfaceCreated comes second starts it. mDecoding gates the frames: it turns false once a code is
 * read. A rejected or failed request sets it true again after RESCAN_DELAY; a shown result keeps
 * it false until the user taps the result.
 */
package com.elbetor.zxing.activity;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.api.URLs;
import com.elbetor.yiding.common.api.info.SweepInfo;
import com.elbetor.yiding.common.base.BaseActivity;
import com.elbetor.yiding.common.base.BaseApplacation;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.UIHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 扫码页面：识别相机预览帧中的商品码，提交后显示品牌和红包
 *
 */
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener {

    /** 被拒绝或请求失败后，隔这么久再识别下一帧 */
    private static final long RESCAN_DELAY = 2000;

    /**
     * Non-null only between a successful onResume and the next onPause.
     */
    private Camera mCamera;
    /**
     * Read once when the camera opens. It gives the frame width and height used to wrap each
     * preview buffer, so it must match the frames the camera delivers.
     */
    private Camera.Size mPreviewSize;
    /**
     * Set between surfaceCreated and surfaceDestroyed; null means there is nowhere to draw the
     * preview yet.
     */
    private SurfaceHolder mHolder;
    /**
     * One reader serves every frame and is reset after each decode attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /** 读到一个码后为false，直到这个码处理完 */
    private boolean mDecoding = true;

    private LinearLayout mLlResult;
    private ImageView mIvLogo;
    private TextView mTvBrand, mTvPrice;

    /**
     * Posted on mLlResult so that onPause can remove a pending rescan with removeCallbacks.
     */
    private final Runnable mRescan = new Runnable() {
        @Override
        public void run() {
            mDecoding = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 横屏和相机传感器方向一致，预览帧不用旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_qr_scan);
    }

    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_scan_zxing_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        findViewById(R.id.btn_zxing_scan_back).setOnClickListener(this);
        mLlResult = (LinearLayout) findViewById(R.id.ll_custom_toast_root);
        mLlResult.setOnClickListener(this);
        mIvLogo = (ImageView) findViewById(R.id.iv_common_toast_logo);
        mTvBrand = (TextView) findViewById(R.id.tv_common_toast_shop_name);
        mTvPrice = (TextView) findViewById(R.id.tv_common_toast_price);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() throws when the camera is busy or missing, and the catch then leaves
            // the screen. On a resume the surface may already exist and surfaceCreated will not
            // fire again, so the preview is started here.
            mCamera = Camera.open();
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewCallback(this);
            if (mHolder != null) {
                startPreview();
            }
        } catch (Exception e) {
            CCLog.e("【扫码】打开相机失败：", "" + e.getMessage());
            showToast("无法打开相机");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A rescan left pending from a request must not fire while paused.
        mLlResult.removeCallbacks(mRescan);
        if (mCamera != null) {
            // The frame callback is cleared before the preview is stopped and the camera released,
            // so onPreviewFrame never gets a frame from a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that a later surfaceCreated does not start a preview on the released
            // camera.
            mCamera = null;
        }
    }

    private void startPreview() {
        try {
            // setPreviewDisplay can throw IOException. A failure is only logged, and the screen
            // stays without a preview.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            CCLog.e("【扫码】预览失败：", "" + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    /**
     * 预览帧为NV21，前width*height字节是亮度，识别只用亮度
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mDecoding) {
            return;
        }
        try {
            // Wraps the whole frame, from offset 0,0 at full width and height and not mirrored, as
            // a luminance source. For a 640x480 preview only the first 307200 bytes of the buffer
            // are read.
            String code = mReader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                    mPreviewSize.width, mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height,
                    false)))).getText();
            // Cleared before the request because frames keep arriving; until the reply is handled
            // they are dropped at the check above.
            mDecoding = false;
            postSweep(code);
        } catch (NotFoundException e) {
            // 这一帧没有可读的码，等下一帧
        } finally {
            // Runs whether or not a code was found, so state kept from this frame does not carry
            // into the next.
            mReader.reset();
        }
    }

    /**
     * 提交扫到的商品码，成功时显示品牌和红包，否则提示原因后继续扫码
     */
    private void postSweep(String code) {
        CCLog.i("【扫码】商品码：", code);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // These three headers carry the signed-in user's phone, the request time and the token the
        // server checks.
        params.addHeader("mobile", mLoginDataManager.getUserPhone());
        params.addHeader("timestamp", getCurrentTime());
        params.addHeader("token", getSelfToken());
        params.addBodyParameter("sweep[code]", code);
        http.send(HttpRequest.HttpMethod.POST, URLs.URL_SWEEPS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    CCLog.i("【扫码】结果：", responseInfo.result);
                    JSONObject sweep = jsonObject.optJSONObject("sweep");
                    // Success needs both result 0 and a sweep object. The return skips the delayed
                    // rescan, so scanning resumes only when the result is tapped.
                    if (jsonObject.optInt("result") == 0 && sweep != null) {
                        SweepInfo info = new SweepInfo();
                        info.brand = sweep.optString("brand");
                        info.price = sweep.optString("price");
                        info.logo = sweep.optString("logo");
                        showResult(info);
                        return;
                    }
                    UIHelper.ToastMessage(MipcaActivityCapture.this, jsonObject.optString("message"));
                } catch (JSONException e) {
                    UIHelper.ToastMessage(MipcaActivityCapture.this, R.string.xml_parser_failed);
                }
                // Reached after a rejection, where the server's message was toasted, or after an
                // unparsable reply. Either way scanning resumes two seconds later.
                mLlResult.postDelayed(mRescan, RESCAN_DELAY);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIHelper.ToastMessage(MipcaActivityCapture.this, R.string.response_data_invalid);
                mLlResult.postDelayed(mRescan, RESCAN_DELAY);
            }
        });
    }

    private void showResult(SweepInfo info) {
        mTvBrand.setText(info.brand);
        // A price of "0.50" is shown as "+0.50元".
        mTvPrice.setText("+" + info.price + "元");
        // Reset to the default icon first so the previous product's logo never shows. An empty
        // logo path keeps the default icon.
        mIvLogo.setImageResource(R.drawable.ic_launcher);
        if (info.logo.length() > 0) {
            // The listener shows the default icon both while the image loads and if loading fails.
            BaseApplacation.sImageLoader.get(URLs.IMG_HOST + info.logo,
                    ImageLoader.getImageListener(mIvLogo, R.drawable.ic_launcher, R.drawable.ic_launcher));
        }
        mLlResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_zxing_scan_back:
            finish();
            break;
        // 点结果继续扫下一个商品
        case R.id.ll_custom_toast_root:
            // Hides the result and reads the next frame at once, with no delay.
            mLlResult.setVisibility(View.GONE);
            mDecoding = true;
            break;
        default:
            break;
        }
    }
}
