/*
 * Collects a shop's name, type, location, district, address and two photos, plus an owner name and
 * ID number when creating, and sends them as one multipart store request. The "ActivityPage" extra
 * sets the mode: "RegisterActivity" or "LoginActivity" creates with POST and a token built from
 * the passed phone and password, while any other value updates with PUT and the session token.
 * Pickers started for result fill the labels, and camera or gallery results fill the two file
 * fields. A repeating AMap network location writes the coordinates and adcode into GlobalVariable,
 * which the request reads. Location updates stop in onPause and restart in onResume only while the
 * label still shows the loading text.
 */
package com.elbetor.yiding.activity.authentication;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearch.OnDistrictSearchListener;
import com.amap.api.services.district.DistrictSearchQuery;
import com.android.volley.toolbox.ImageLoader;
import com.elbetor.yiding.R;
import com.elbetor.yiding.activity.login.LoginActivity;
import com.elbetor.yiding.activity.login.RegisterActivity;
import com.elbetor.yiding.activity.person.RealAuthActivity;
import com.elbetor.yiding.common.api.ApiAccess;
import com.elbetor.yiding.common.base.BaseApplacation;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.GlobalConstant;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.base.SupportDisplay;
import com.elbetor.yiding.common.utils.CCLog;
import com.elbetor.yiding.common.utils.FileUtils;
import com.elbetor.yiding.common.utils.UIHelper;
import com.elbetor.yiding.common.utils.Utils;
import com.elbetor.yiding.common.view.SelectPicPopupWindow;
import com.elbetor.yiding.common.api.URLs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends CommonActivity implements
		OnClickListener, AMapLocationListener, OnDistrictSearchListener {

	/**
	 * These exact texts are written into the location label. checkValid passes only when the label
	 * reads AMAP_LOCATION, and onResume restarts location only while it reads AMAP_LOADING.
	 */
	private static final String AMAP_LOADING = "定位中";
	private static final String AMAP_LOCATION = "已定位";

	/**
	 * Both popups are created on each tap in onClick before they are shown, so the item listeners
	 * can dismiss them without a null check.
	 */
	private SelectPicPopupWindow faceWindow;
	private SelectPicPopupWindow mZhiZhaoWindow;

	private Button mBtnAuth = null;
	private ImageView mIvShopLogo = null;
	private ImageView mIvShopZhiZhao = null;
	private EditText mEtShopName = null;
	private TextView mTvShopType = null;
	private TextView mTvShopLbs = null;
	private TextView mTvShopDistrict = null;
	private EditText mEtShopAdrress = null;

	private EditText mEtShopUserName = null;
	private EditText mEtIdenfityCardID = null;
	private TextView mTvUserPhone = null;

	private LinearLayout mLlAuthLayout = null;

	private ScrollView myViewScrowView;

	// 定位当前位置纬度和经度
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Start point handed to the map picker, filled from each successful fix, with GlobalConstant
	 * defaults when a coordinate is 0. The request sends GlobalVariable's coordinates, not these.
	 */
	private double mLongitude;
	private double mLatitude;

	/**
	 * Files uploaded as store[photo] and store[license]; while a field is null, the request sends
	 * an empty string instead. Only the camera and gallery results set them.
	 */
	private File mShopFaceFile;
	private File mZhiZhaoFile;

	/**
	 * Mode from the "ActivityPage" extra. It decides whether the owner block is visible, which
	 * checks run, create versus update, and where cancel leads.
	 */
	private String mStrPage;

	/**
	 * Passed in by registration or login. It is used to build the create token and is saved to
	 * mLoginDataManager only after a successful create.
	 */
	private String mStrUserPWD;

	private String mStrUserPhone;

	/**
	 * Built in init against the two ImageViews, so stored photo and license URLs load straight
	 * into the previews, with the camera icon as placeholder and error image.
	 */
	private ImageLoader.ImageListener faceListener;

	private ImageLoader.ImageListener licenseListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. init uses the view fields that resetLayout
		// assigns, so those must already be set when init runs.
		setContentView(R.layout.activity_register_identify);
		super.onCreate(savedInstanceState);
		this.setTopTitle("实名认证");

		init();
		lbsCity();
	}

	private void init() {

		faceListener = ImageLoader.getImageListener(mIvShopLogo,
				R.drawable.icon_yiding_camra, R.drawable.icon_yiding_camra);

		licenseListener = ImageLoader.getImageListener(mIvShopZhiZhao,
				R.drawable.icon_yiding_camra, R.drawable.icon_yiding_camra);

		mStrPage = getStringExtra("ActivityPage");
		mStrUserPhone = getStringExtra("UserTelPhone");
		mStrUserPWD = getStringExtra("UserPWDStr");

		// "RealAuthActivity" is edit mode, and "RegisterActivity" or "LoginActivity" is create
		// mode. Any other value shows the owner block, yet it submits through the update path and
		// skips the owner checks.
		if (mStrPage.equals("RealAuthActivity")) {
			// In edit mode the owner and ID card block is hidden, because the update request
			// sends the stored values instead.
			mLlAuthLayout.setVisibility(View.GONE);

			// With no stored info the edit form stays empty, and the adcode in GlobalVariable
			// keeps whatever value it had before.
			if(mLoginDataManager.getUserBaseInfo()!=null){
				
				String photo = mLoginDataManager.getUserBaseInfo().photo;
				String license = mLoginDataManager.getUserBaseInfo().license;
				
				if(!Utils.isStringEmpty(photo)){
					BaseApplacation.sImageLoader.get(URLs.IMG_HOST + photo,faceListener);
				}
				if(!Utils.isStringEmpty(license)){
					BaseApplacation.sImageLoader.get(URLs.IMG_HOST + license,licenseListener);
				}
				
				mEtShopName.setText(mLoginDataManager.getUserBaseInfo().name);
				mTvShopType.setText(mLoginDataManager.getUserBaseInfo().store_type);

				mEtShopAdrress.setText(mLoginDataManager.getUserBaseInfo().address);
				// The update sends the stored district's code unless the picker chooses another.
				GlobalVariable.sChoiceDistrictCode = mLoginDataManager.getUserBaseInfo().adcode;
				mTvUserPhone.setText(mLoginDataManager.getUserPhone());
			
			}
			
			
		} else if (mStrPage.equals("RegisterActivity")
				|| mStrPage.equals("LoginActivity")) {
			mLlAuthLayout.setVisibility(View.VISIBLE);
			mTvUserPhone.setText(mStrUserPhone);
		} else {
			// The phone label is not set on this branch, so the mobile header sends whatever text
			// the label already holds.
			mLlAuthLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Drops a second tap that comes too soon, so a double tap can't open two popups or two
		// pickers, or submit twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		// Request codes 10, 20 and 30 are matched in onActivityResult for the map picker, the
		// district picker and the shop type picker.
		switch (v.getId()) {

		case R.id.iv_identify_mentou_img:
			faceWindow = new SelectPicPopupWindow(this, itemsFaceOnClick);
			faceWindow.showAtLocation((View) findViewById(R.id.rl_yd_activity_register_identify),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.iv_identify_yingye_zhizhao_img:
			mZhiZhaoWindow = new SelectPicPopupWindow(this, itemZhizhaoOnClick);
			mZhiZhaoWindow.showAtLocation((View) findViewById(R.id.rl_yd_activity_register_identify),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.item_yd_auth_shop_type_value:
			intent.setClass(AuthenticationActivity.this,
					ShopChoiceTypeActivity.class);
			startActivityForResult(intent, 30);
			break;

		case R.id.item_yd_auth_shop_lbs_value:
			intent.setClass(AuthenticationActivity.this,
					GeocoderEventsActivity.class);
			// The last fix, or its default, is where the map picker starts; before any fix both
			// values are 0.0.
			intent.putExtra("CurrentLongitude", mLongitude);
			intent.putExtra("CurrentLatitude", mLatitude);
			startActivityForResult(intent, 10);
			break;

		case R.id.item_yd_auth_shop_district_value:
			intent.setClass(AuthenticationActivity.this,
					PickerViewActivity.class);
			startActivityForResult(intent, 20);
			break;

		case R.id.btn_bw_activity_authentication: // 确认完成
			if (checkValid()) {
				
				// The dialog is dismissed only in the request callbacks, which both branches below
				// reach through updateShopInfo.
				ApiAccess.showCustomProgress(this, "信息提交中...", false);
				
				if (mStrPage.equals("RegisterActivity")
						|| mStrPage.equals("LoginActivity")) {
					createShopInfo();
				} else {
					updateAuthInfo();
				}

			}
			break;

		default:
			break;
		}

	}

	private void createShopInfo() {

		// Create posts to the collection URL. updateAuthInfo puts to the same URL followed by "/"
		// and the logged-in phone, for example URL_STORES + "/12345".
		String URLSTRING = URLs.URL_STORES;
		updateShopInfo(HttpMethod.POST, URLSTRING, 0);
	}

	private void updateAuthInfo() {

		String URLSTRING = URLs.URL_STORES
				+ "/"+ mLoginDataManager.getUserPhone();

		CCLog.i("【修改认证信息】URL：", URLSTRING);

		updateShopInfo(HttpMethod.PUT, URLSTRING, 1);
	}

	/**
	 * Builds one multipart request for both modes. type 0 (create) or 1 (update) chooses the
	 * token, whether coordinates are sent, and whether the owner name and ID come from the form or
	 * from stored info.
	 */
	private void updateShopInfo(HttpMethod httpMethod, String urlString,
			final int type) {
		CCLog.i("【实名认证】手机号：", mLoginDataManager
				.getUserPhone());

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		
		if (type == 0) {
			// 创建店面
			params.addHeader("mobile", Utils.strFromView(mTvUserPhone));
			params.addHeader("timestamp", getCurrentTime());
			// No session exists yet during create, so the token is derived from the phone and
			// password passed as extras; update uses getSelfToken.
			params.addHeader("token",getNewToken(mStrUserPhone, mStrUserPWD));
		} else if (type == 1) {
			// 修改授权信息
			params.addHeader("mobile", Utils.strFromView(mTvUserPhone));
			params.addHeader("timestamp", getCurrentTime());
			params.addHeader("token", getSelfToken());
		}

		// A missing file is sent as an empty string, so the photo and license fields are always
		// present in the body.
		if(mShopFaceFile != null){
			CCLog.i("【认证】-门头照片：", mShopFaceFile.toString()+"");
			params.addBodyParameter("store[photo]",mShopFaceFile);
		}else{
			params.addBodyParameter("store[photo]","");
		}

		if(mZhiZhaoFile !=null){
			CCLog.i("【认证】-营业执照照片：", mZhiZhaoFile.toString()+"");
			params.addBodyParameter("store[license]",mZhiZhaoFile);
		}else{
			params.addBodyParameter("store[license]","");
		}

		CCLog.i("【认证】-售点名称：", Utils.strFromView(mEtShopName));
		params.addBodyParameter("store[name]", Utils.strFromView(mEtShopName));

		CCLog.i("【认证】-售点类型：", Utils.strFromView(mTvShopType));
		params.addBodyParameter("store[store_type]",Utils.strFromView(mTvShopType));

		CCLog.i("【认证】-adcode：", GlobalVariable.sChoiceDistrictCode+"");
		// The adcode comes from GlobalVariable, set by the district picker, by a location fix in
		// create mode or from the stored shop in edit mode; the coordinates only by the fix. The map
		// result changes the labels alone.
		params.addBodyParameter("store[adcode]",GlobalVariable.sChoiceDistrictCode);

		CCLog.i("【认证】-详细地址：", Utils.strFromView(mEtShopAdrress)+"");
		params.addBodyParameter("store[address]",Utils.strFromView(mEtShopAdrress));

		// Only create sends coordinates, taken from GlobalVariable as the latest location fix left
		// them; an update leaves them out of the body.
		if (type == 0) {
			CCLog.i("【认证】-经度：", String.valueOf(GlobalVariable.sLongitude)+"");
			params.addBodyParameter("store[longitude]",String.valueOf(GlobalVariable.sLongitude));

			CCLog.i("【认证】-纬度：", String.valueOf(GlobalVariable.sLatitude)+"");
			params.addBodyParameter("store[latitude]",String.valueOf(GlobalVariable.sLatitude));

			CCLog.i("【认证】-负责人：", Utils.strFromView(mEtShopUserName)+"");
			params.addBodyParameter("store[realname]",Utils.strFromView(mEtShopUserName));

			CCLog.i("【认证】-身份证号：", Utils.strFromView(mEtIdenfityCardID)+"");
			params.addBodyParameter("store[identity]",Utils.strFromView(mEtIdenfityCardID));
		} else if (type == 1) {
			
			// Update resends the stored owner name and ID number, because the form fields for them
			// are hidden in that mode.
			CCLog.i("【认证】-负责人：", mLoginDataManager.getUserBaseInfo().realname+"");
			params.addBodyParameter("store[realname]",mLoginDataManager.getUserBaseInfo().realname);

			CCLog.i("【认证】-身份证号：", mLoginDataManager.getUserBaseInfo().identity+"");
			params.addBodyParameter("store[identity]",mLoginDataManager.getUserBaseInfo().identity);
		}

		http.send(httpMethod, urlString, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								// Dismissed first, so every outcome clears the dialog, including a
								// parse failure.
								ApiAccess.dismissCustomProgressDialog();
								JSONObject jsonObject;
								try {

									jsonObject = new JSONObject(
											responseInfo.result);
									if (responseInfo.result != null) {
										CCLog.i("【认证】-返回信息详情：", responseInfo.result);
									}
									
									// A body without "result" gives no toast and no navigation,
									// and the form simply stays open.
									if (jsonObject.has("result")) {

										int code = jsonObject.optInt("result");
										String strrMsg = jsonObject.optString("message");

										// Code 0 is success. Any other code shows the server's
										// message and leaves the form open for another try.
										if (code == 0) {
											UIHelper.ToastMessage(AuthenticationActivity.this,strrMsg);
											Intent intent = new Intent();

											// 创建店面
											if (type == 0) {
												// Credentials are saved only after the server
												// accepted the store, and then goToHome leaves the
												// flow.
												mLoginDataManager.setUserPhone(mStrUserPhone);
												mLoginDataManager.setUserPassword(mStrUserPWD);
												goToHome(AuthenticationActivity.this);
											} else if(type == 1){
												// 修改授权信息
												intent.setClass(AuthenticationActivity.this,RealAuthActivity.class);
												// After an update the user returns to
												// RealAuthActivity, and this screen closes.
												baseStartActivity(intent);
												AuthenticationActivity.this.finish();
											}
										} else {
											UIHelper.ToastMessage(AuthenticationActivity.this,strrMsg);
										}

									}

								} catch (JSONException e) {
									// A body that is not valid JSON lands here and shows a generic
									// parse message.
									UIHelper.ToastMessage(AuthenticationActivity.this,R.string.xml_parser_failed);
								}

							}

							@Override
							public void onFailure(HttpException error,String msg) {
								// A network or HTTP error closes the dialog and shows a generic
								// message; the form keeps its input.
								ApiAccess.dismissCustomProgressDialog();
								UIHelper.ToastMessage(AuthenticationActivity.this,R.string.response_data_invalid);
							}
						});
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsFaceOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Dismissed before acting, so the popup is gone when the camera or gallery opens.
			// Results come back as request codes 1 and 2, the face photo branches of
			// onActivityResult.
			faceWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				photo();
				break;
			// 从相册选择
			case R.id.btn_pick_photo:
				choiceFaceImg();
				break;
			default:
				break;
			}

		}
	};

	public void photo() {
		// No output extra is given, so the camera app returns a small bitmap in the "data" extra,
		// which is what the code-1 branch reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// 走intent传递图片结果
		startActivityForResult(intent, 1);
	}
	
	private void choiceFaceImg() {
		Intent intent = new Intent();

		// Show only images in the gallery
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		// Asks only for content that can be opened as a stream; the choice returns under request
		// code 2.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 2);
	}

	/** 营业执照 ******************************************************************************** */
	// 为弹出窗口实现监听类
	private OnClickListener itemZhizhaoOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Same flow as the face photo, with request codes 3 and 4 routed to the license
			// branches.
			mZhiZhaoWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				photoZhizhao();
				break;
			// 从相册选择
			case R.id.btn_pick_photo:
				choiceZhizhaoImg();
				break;
			default:
				break;
			}

		}
	};

	public void photoZhizhao() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// 走intent传递图片结果
		startActivityForResult(intent, 3);
	}

	private void choiceZhizhaoImg() {
		Intent intent = new Intent();

		// Show only images in the gallery
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Codes 1 and 3 are the camera and 2 and 4 the gallery, for the face photo and the license
		// in turn. Only RESULT_OK is handled, so a cancelled camera or gallery leaves the previous
		// preview and file as they were.
		if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:

				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					showToast("没有内存卡，照相功能暂不可用。");
				} else {
					// 检查yiding文件夹是否存在
					File file = new File(Environment
							.getExternalStorageDirectory(), "yiding");
					if (!file.exists()) {
						file.mkdir();
					}
					String currentTimeMillis = String.valueOf(System
							.currentTimeMillis());
					// The name is the current time in milliseconds plus ".JPEG", so 123456 gives
					// "123456.JPEG" under FileUtils.SDPATH. The same string goes to saveBitmap and
					// serves as the gallery title.
					File myCaptureFile = new File(FileUtils.SDPATH,
							currentTimeMillis + ".JPEG");

					// 传递图片bitmap到此onActivityResult
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap) extras.get("data");
					// 保存到本地
					FileUtils.saveBitmap(bitmap, currentTimeMillis);

					// 调用相机后直接显示在imageview中
					mIvShopLogo.setImageBitmap(bitmap);
					// insertImage reads the file at that path. mShopFaceFile is set only when this
					// call does not throw FileNotFoundException; otherwise the previous file, or
					// null, stays for upload.
					try {
						MediaStore.Images.Media.insertImage(
								getContentResolver(),
								myCaptureFile.getAbsolutePath(),
								currentTimeMillis, null);
						mShopFaceFile = myCaptureFile;
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					}
					// Asks the media scanner to index the new file so it appears in the gallery.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(myCaptureFile)));

				}
				break;
			}
		} else if (requestCode == 2) {
			switch (resultCode) {
			case RESULT_OK:
				// Get the Uri of the selected file
				Uri uri = data.getData();

				// Indices 0 and 1 below follow this projection order: file path, then display
				// name.
				Cursor cursor = getContentResolver().query(uri, new String[] {
						MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null,
						null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(0); // 图片文件路径
				String imgName = cursor.getString(1); // 图片文件名
				cursor.close();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// This affects only the preview. The decoder rounds 6 down to a power of two, so a
				// 4000x3000 image shows at 1000x750, while the upload uses the full file at
				// imgPath.
				options.inSampleSize = 6;
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
				mIvShopLogo.setImageBitmap(bitmap);

				CCLog.i("从相册选取图片路径", imgPath);
				CCLog.i("从相册选取图片文件名", imgName);

				// An empty path leaves the old file for upload, even though the preview has
				// already changed.
				if (!Utils.isStringEmpty(imgPath)) {
					mShopFaceFile = new File(imgPath);
				}

				break;
			}

		} else if (requestCode == 3) {

			switch (resultCode) {
			case RESULT_OK:

				// Same naming, saving and media registration as the face branch; only the
				// ImageView and mZhiZhaoFile differ.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					showToast("没有内存卡，照相功能暂不可用。");
				} else {
					// 检查yiding文件夹是否存在
					File file = new File(Environment
							.getExternalStorageDirectory(), "yiding");
					if (!file.exists()) {
						file.mkdir();
					}
					String currentTimeMillis = String.valueOf(System
							.currentTimeMillis());
					File myCaptureFile = new File(FileUtils.SDPATH,
							currentTimeMillis + ".JPEG");

					// 传递图片bitmap到此onActivityResult
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap) extras.get("data");
					// 保存到本地
					FileUtils.saveBitmap(bitmap, currentTimeMillis);

					// 调用相机后直接显示在imageview中
					mIvShopZhiZhao.setImageBitmap(bitmap);
					try {
						MediaStore.Images.Media.insertImage(
								getContentResolver(),
								myCaptureFile.getAbsolutePath(),
								currentTimeMillis, null);
						mZhiZhaoFile = myCaptureFile;
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					}
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(myCaptureFile)));

				}

				break;
			}
		}

		else if (requestCode == 4) {
			switch (resultCode) {
			case RESULT_OK:
				// Get the Uri of the selected file
				Uri uri = data.getData();

				Cursor cursor = getContentResolver().query(uri, new String[] {
						MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null,
						null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(0); // 图片文件路径
				String imgName = cursor.getString(1); // 图片文件名
				cursor.close();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 6;
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
				mIvShopZhiZhao.setImageBitmap(bitmap);

				CCLog.i("从相册选取图片路径 - 营业执照", imgPath);
				CCLog.i("从相册选取图片文件名 - 营业执照", imgName);

				if (!Utils.isStringEmpty(imgPath)) {
					mZhiZhaoFile = new File(imgPath);
				}

				break;
			}

		}
		else if (requestCode == 10) {
			// 请求调用地图定位
			if (data != null) {

				Bundle b = data.getExtras();
				// Only a non-empty district switches the location label to AMAP_LOCATION, which is
				// the value checkValid requires. resultLbsInfo is only logged.
				if (!Utils.isStringEmpty(b.getString("resultLbsDistrict"))) {
					String district = b.getString("resultLbsDistrict");
					mTvShopDistrict.setText(district);
					mTvShopLbs.setText(AMAP_LOCATION);
					CCLog.i("onActivityResult", "所在地区 = " + district);
				}

				if (!Utils.isStringEmpty(b.getString("resultLbsInfo"))) {
					String lbsInfo = b.getString("resultLbsInfo");
					CCLog.i("onActivityResult", "具体地址 = " + lbsInfo);
				}
			}

		}

		else if (requestCode == 20) {
			// 用户选择所在地区
			if (data != null) {
				Bundle pickBundle = data.getExtras();
				// A missing or empty choice leaves the district label as it was.
				if (!Utils.isStringEmpty(pickBundle
						.getString("selectDistrict"))) {
					String district = pickBundle
							.getString("selectDistrict");
					// The picker has stored the district's adcode in GlobalVariable, which the form
					// sends.
					mTvShopDistrict.setText(district);
					CCLog.i("onActivityResult", "用户选择所在地区 = " + district);
				}
			}
		}

		else if (requestCode == 30) {
			// 用户选择售点类型
			if (data != null) {
				Bundle pickBundle = data.getExtras();
				// The label text is sent as store[store_type] and must not be empty to pass
				// checkValid.
				if (!Utils.isStringEmpty(pickBundle
						.getString("selectShopType"))) {
					String selectType = pickBundle
							.getString("selectShopType");
					mTvShopType.setText(selectType);
					CCLog.i("onActivityResult", "用户选择售点类型 = " + selectType);
				}
			}
		}
	}

	// 实名认证字段是否有效
	private boolean checkValid() {

		// Checks run in order and stop at the first failure with its own toast, so each tap shows
		// at most one message.
		if (Utils.isStringEmpty(Utils.strFromView(mEtShopName))) {
			showToast("售点名称不能为空");
			return false;
		}

		if (Utils.isStringEmpty(Utils.strFromView(mTvShopType))) {
			showToast("请选择售点类型");
			return false;
		}
		
		// This compares label text. The loading text or any other text fails until a fix, stored
		// coordinates in edit mode, or the map picker sets AMAP_LOCATION.
		if(!Utils.strFromView(mTvShopLbs).equals(AMAP_LOCATION)){
			showToast("请选择售点的地理位置");
			return false;
		}

		if (Utils.isStringEmpty(Utils.strFromView(mTvShopDistrict))) {
			showToast("请选择售点所在地区");
			return false;
		}

		if (Utils.isStringEmpty(Utils.strFromView(mEtShopAdrress))) {
			showToast("请填写售点详细地址");
			return false;
		}

		// Owner checks apply in create mode only; other modes send the stored values instead.
		if (mStrPage.equals("RegisterActivity")
				|| mStrPage.equals("LoginActivity")) {

			if (Utils.isStringEmpty(Utils.strFromView(mEtShopUserName))) {
				showToast("负责人不可为空");
				return false;
			}

			// The ID number is optional: an empty field passes at once, and otherwise only the
			// length is checked, so 18 characters pass while 17 or 19 fail.
			if (Utils.isStringEmpty(Utils.strFromView(mEtIdenfityCardID))) {
				return true;
			} else if (Utils.strFromView(mEtIdenfityCardID).length() != 18) {
				showToast("身份证位数不正确");
				return false;
			}

		}

		return true;

	}

	@Override
	protected void resetLayout() {
		/**
		 * adjust all widgets of layout according device screen's size 调整屏幕
		 * ***
		 */
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_yd_activity_register_identify);
		// Resizes every child of the root layout to the device screen before the views are looked
		// up.
		SupportDisplay.resetAllChildViewParam(rlLayout);

		mBtnAuth = (Button) findViewById(R.id.btn_bw_activity_authentication);
		mBtnAuth.setOnClickListener(AuthenticationActivity.this);

		mTvShopType = (TextView) findViewById(R.id.item_yd_auth_shop_type_value);
		mTvShopType.setOnClickListener(AuthenticationActivity.this);

		myViewScrowView = (ScrollView) findViewById(R.id.myViewScrowView);

		mIvShopLogo = (ImageView) findViewById(R.id.iv_identify_mentou_img);
		mIvShopZhiZhao = (ImageView) findViewById(R.id.iv_identify_yingye_zhizhao_img);
		mTvShopType = (TextView) findViewById(R.id.item_yd_auth_shop_type_value);
		mTvShopLbs = (TextView) findViewById(R.id.item_yd_auth_shop_lbs_value);
		mTvShopDistrict = (TextView) findViewById(R.id.item_yd_auth_shop_district_value);
		mEtShopAdrress = (EditText) findViewById(R.id.et_yd_auth_shop_district_details_value);
		mEtShopName = (EditText) findViewById(R.id.item_yd_auth_shop_name_value);

		mEtShopUserName = (EditText) findViewById(R.id.item_yd_auth_fuze_value);
		mEtIdenfityCardID = (EditText) findViewById(R.id.item_yd_auth_id_card_value);
		mTvUserPhone = (TextView) findViewById(R.id.tv_item_yd_auth_user_mobile);

		mLlAuthLayout = (LinearLayout) findViewById(R.id.item_auth_real_layout);

		mTvShopLbs.setOnClickListener(AuthenticationActivity.this);
		mIvShopLogo.setOnClickListener(AuthenticationActivity.this);
		mIvShopZhiZhao.setOnClickListener(AuthenticationActivity.this);
		mTvShopDistrict.setOnClickListener(AuthenticationActivity.this);

		mBtnIsCancelButton = true;
		mTopDefineCancel = true;
	}

	/**
	 * Starts network-only AMap location with GPS off, asking every 10 * 1000 milliseconds with a
	 * distance threshold of 15. Fixes arrive in onLocationChanged(AMapLocation) until onPause
	 * removes the updates.
	 */
	private void lbsCity() {

		// 初始化定位地图服务
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		// 不使用GPS定位
		mLocationManagerProxy.setGpsEnable(false);

		// 每隔固定时间发起一次网络定位请求
		mLocationManagerProxy.requestLocationData("lbs", 10 * 1000, 15, this);

	}

	private void getcityByCode(String adcode) {
		// 按区县关键字查询
		DistrictSearch search = new DistrictSearch(this);
		DistrictSearchQuery query = new DistrictSearchQuery();
		query.setKeywords(adcode); // 传入关键字
		query.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_DISTRICT);
		query.setShowBoundary(true); // 是否返回边界值
		search.setQuery(query);
		search.setOnDistrictSearchListener(this);// 绑定监听器
		search.searchDistrictAnsy();// 开始搜索
	}

	/**
	 * A pause before the first fix dropped the proxy, so location is asked for again until a fix
	 * has come.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the proxy is already set, so this starts no second
		// request.
		if (mLocationManagerProxy == null && AMAP_LOADING.equals(Utils.strFromView(mTvShopLbs))) {
			lbsCity();
		}
	}

	/**
	 * The proxy is destroyed and dropped here; onResume asks again only while no fix has come.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		// onResume tests for this null before it asks for location again.
		mLocationManagerProxy = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The bottom cancel button and the top cancel both go through cancelAction.
	 */
	@Override
	protected void onCancelButtonListener() {
		super.onCancelButtonListener();
		cancelAction();
	}

	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();
		cancelAction();

	}

	/**
	 * Goes back to the screen named by the mode and then finishes; for any other mode value it
	 * only finishes.
	 */
	private void cancelAction() {
		if (mStrPage.equals("RealAuthActivity")) {
			baseStartActivity(new Intent(AuthenticationActivity.this,
					RealAuthActivity.class));
		} else if (mStrPage.equals("RegisterActivity")) {
			baseStartActivity(new Intent(AuthenticationActivity.this,
					RegisterActivity.class));
		} else if (mStrPage.equals("LoginActivity")) {
			baseStartActivity(new Intent(AuthenticationActivity.this,
					LoginActivity.class));
		}

		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes init read the new extras, so a reused instance switches mode and refills
		// from stored info. Photo files and labels already chosen are not cleared.
		setIntent(intent);
		init();

	}

	/**
	 * The listener interface requires these platform callbacks, but they do nothing; only the
	 * AMapLocation overload below acts.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Error code 0 marks a successful fix; a non-null location with any other code is only
		// logged.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {

			Bundle locBundle = amapLocation.getExtras();

			// In edit mode a fix never writes GlobalVariable. The district label comes from the
			// stored city plus region, and the location label becomes AMAP_LOCATION only when both
			// stored coordinates are non-empty.
			if (mStrPage.equals("RealAuthActivity")) {
				
				mTvShopDistrict.setText(mLoginDataManager.getUserBaseInfo().city
					+ mLoginDataManager.getUserBaseInfo().region);
				
				if (!Utils.isStringEmpty(mLoginDataManager.getUserBaseInfo().longitude)
				        && !Utils.isStringEmpty(mLoginDataManager.getUserBaseInfo().latitude)){
					mTvShopLbs.setText(AMAP_LOCATION);
				}
			} else {

				// In create mode a fix without a city shows the loading text, which keeps onResume
				// retrying. A fix with a city writes the coordinates and adcode that the create
				// request sends, and each later fix while the form is in front rewrites them and
				// the district label.
				if (amapLocation.getCity() == null) {
					mTvShopLbs.setText(AMAP_LOADING);
				} else {
					mTvShopLbs.setText(AMAP_LOCATION);

					GlobalVariable.sLongitude = amapLocation.getLongitude();
					GlobalVariable.sLatitude = amapLocation.getLatitude();
					GlobalVariable.sChoiceDistrictCode = amapLocation.getAdCode();
					mTvShopDistrict.setText(amapLocation.getCity() + amapLocation.getDistrict());
				}
			}

			// A coordinate of exactly 0 counts as missing, so a longitude of 0 falls back to
			// GlobalConstant.DEFAULT_LONGITUDE as the map picker's start.
			if (amapLocation.getLongitude() != 0)
				// 获取经度
				mLongitude = amapLocation.getLongitude();
			else
				mLongitude = GlobalConstant.DEFAULT_LONGITUDE;
			if (amapLocation.getLongitude() != 0)
				CCLog.i("【实名认证】当前位置的经度：", " " + amapLocation.getLongitude());

			if (amapLocation.getLatitude() != 0)
				mLatitude = amapLocation.getLatitude();
			else
				mLatitude = GlobalConstant.DEFAULT_LATITUDE;
			if (amapLocation.getLatitude() != 0)
				CCLog.i("【实名认证】当前位置的纬度：", " " + amapLocation.getLatitude());

			// The desc extra is only logged.
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				CCLog.i("【实名认证】定位详细信息：", desc);
			}

		} else if (amapLocation != null) {
			CCLog.i("定位失败:" + amapLocation.getAMapException().getErrorCode());
		}

	}

	@Override
	public void onDistrictSearched(DistrictResult districtResult) {
		CCLog.i("【行政区划搜索】定位详细信息：", districtResult.getDistrict().toString());
	}

}
