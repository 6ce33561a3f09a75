/*
 * Hosts the app's one screen: a sliding menu view that holds a menu, a header and a swappable
 * content area, plus a row of footer icons that each open a content fragment. Other code drives it
 * through three NotificationCenter names: hide the menu (with a menu index), replace the content
 * (with a fragment), and open comment entry (with a formula id and its owner id). These are
 * listened for only while the activity is resumed. Screens that need an account first send the
 * user to LoginActivity; the request code comes back in onActivityResult and reopens the same
 * screen when the result is RESULT_CODE_OK. On creation it also restores an auto-login younger
 * than seven days, checks for updates and empties the image cache directory.
 */
package com.alrilia.colorformula.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.igexin.sdk.PushManager;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.request.LoginRequest;
import com.alrilia.colorformula.api.request.user.CheckCommentOnly;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetCommentOnlysResponse;
import com.alrilia.colorformula.api.response.LoginResponse;
import com.alrilia.colorformula.fragment.AboutFragment;
import com.alrilia.colorformula.fragment.CollectionFragment;
import com.alrilia.colorformula.fragment.CommentFragment;
import com.alrilia.colorformula.fragment.DetailSearchFragment;
import com.alrilia.colorformula.fragment.FeedbackFragment;
import com.alrilia.colorformula.fragment.GatherFragment;
import com.alrilia.colorformula.fragment.HeaderFragment;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.fragment.HtmlFragment;
import com.alrilia.colorformula.fragment.MenuFragment;
import com.alrilia.colorformula.fragment.MyFormulaFragment;
import com.alrilia.colorformula.fragment.MyImageFragment;
import com.alrilia.colorformula.fragment.PraiseFragment;
import com.alrilia.colorformula.fragment.ShareFragment;
import com.alrilia.colorformula.fragment.SubmitCommentFragment;
import com.alrilia.colorformula.fragment.UploadFormulaFragment;
import com.alrilia.colorformula.fragment.user.EditUserInfoFragment;
import com.alrilia.colorformula.fragment.user.IntegralFragment;
import com.alrilia.colorformula.fragment.user.UserIntegralFragment;
import com.alrilia.colorformula.ui.MenuView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.ImageCacheUtil;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;
import com.alrilia.colorformula.utils.UpdateManage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the single click listener for all eight footer icons; onClick tells them apart by view
 * id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static String TAG = MainActivity.class.getName();

	/**
	 * Notification names this activity handles between onResume and onPause. The object posted
	 * with each must match the cast in its listener: an Integer menu index, a Fragment, or a
	 * two-element long array.
	 */
	public static final String HIDE_MENU = "hide menu";
	public static final String UPDATE_CONTENT_FRAGMENT = "update content";
	public static final String SUBMIT_FRAGMENT = "submit comment";

	/**
	 * Request codes passed to LoginActivity. onActivityResult maps each one back to the show
	 * method that asked for a login, so the user lands on the screen they tapped once logged in.
	 */
	public static final int REQUEST_CODE_MY_FORMULA = 80;
	public static final int REQUEST_CODE_FORMULA_COMMENT = 81;
	public static final int REQUEST_CODE_SUBMIT_COMMENT = 82;
	public static final int REQUEST_CODE_UPLOAD_FORMULA = 83;
	public static final int REQUEST_CODE_INTEGRAL = 84;
	public static final int REQUEST_CODE_MY_POINT = 85;
	public static final int REQUEST_CODE_MY_INFO = 86;
	public static final int REQUEST_CODE_GATHER_FORMULA = 87;
	public static final int REQUEST_CODE_COLLECTION_FORMULA = 88;
	public static final int REQUEST_CODE_PRAISE_FORMULA = 89;
	public static final int REQUEST_CODE_FEEDBACK = 98;
	public static final int REQUEST_CODE_IMAGE_FORMULA = 99;
	/**
	 * Result that LoginActivity must set for onActivityResult to reopen a screen. Any other
	 * result, including the platform's RESULT_OK, leaves the current content as it is.
	 */
	public static final int RESULT_CODE_OK = 97;
	/**
	 * Static so other classes can reach the menu view; it points at the view of the most recently
	 * created MainActivity.
	 */
	public static MenuView mMenuView;
	public static boolean is_dated = false;

	private ImageView mFooterMyFormular;
	private ImageView mFooterSearchFormular;
	private ImageView mFooterUploadFormula;
	private ImageView mFooterCommentFormular;
	private ImageView mFooterGatherFormula;
	private ImageView mFooterCollectionFormula;
	private ImageView mFooterPraiseFormula;
	private ImageView mFooterImageFormula;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private HeaderFragment header;
	/**
	 * Extra observers of raw touch events, keyed by an integer type, so each type holds at most
	 * one listener and a second registration under the same key replaces the first.
	 */
	private Map<Integer, MyOntouchListener> touchListeners = new HashMap<Integer, MyOntouchListener>();
	// 网络请求的时候需要用到
	private long formulaId, formulaUserId;

	/**
	 * Receives every touch event the activity dispatches, before normal view dispatch. It cannot
	 * change what dispatchTouchEvent returns.
	 */
	public interface MyOntouchListener {
		/**
		 * Key for registerListener; it is the only value defined here.
		 */
		public int TYPE_RIGHT_MENU = 1;

		public void onTouchEvent(MotionEvent event);
	}

	// 底部图标类型
	public enum Type {
		/**
		 * Picks the footer icon that focus highlights. IMAGEUPLOAD has no branch in focus, so
		 * passing it leaves every icon unselected.
		 */
		MY, SEARCH, COMMENT, UPLOAD, GATHER, COLLECTION, PRAISE, IMAGE, IMAGEUPLOAD
	}

	// 根据屏幕大小调整底部边距
	public void adJudgeMargin() {
		// Every child of this layout is cast to ImageView below, so the group must contain only
		// ImageViews.
		LinearLayout bottomViewLayout = (LinearLayout) findViewById(R.id.menus_group);
		int childNumber = bottomViewLayout.getChildCount();

		// 获取屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 以像素为单位

		// 目标图片的实际尺寸加固定边距
		int imageSize = getResources().getDimensionPixelSize(
				R.dimen.menu_view_footer_icon_size);
		// The row needs imageSize * n + fixWidth * (n - 1) pixels. If the screen is narrower, the
		// first branch spreads a smaller margin; otherwise the second branch shares the spare
		// width evenly between the gaps.
		int fixWidth = getResources().getDimensionPixelSize(
				R.dimen.menu_view_footer_icon_padding);
		// 判断是否有右侧边距
		if (screenWidth < ((imageSize * childNumber) + ((childNumber - 1) * fixWidth))) {
			// 计算出可以完整显示图标的个数
			int imageNumber = screenWidth / (imageSize + fixWidth);

			// Runs only when the icons that fit still leave spare width. Example: a 720 px screen,
			// 100 px icons, 10 px padding and 8 icons need 870 px. Then imageNumber is 720 / 110 =
			// 6, extraWidth is 720 - 6.5 * 100 = 70, and each gap gets 70 / 6 = 11 px. When the
			// width is an exact multiple of imageSize + fixWidth, such as 660, nothing is changed.
			if (screenWidth > ((imageSize + fixWidth) * imageNumber)) {
				// 计算出除了图片之和的整个空间宽度的一半
				double extraWidth = screenWidth - (imageNumber + 0.5)
						* imageSize;
				// 计算每个图标之间的边距
				int margin = (int) (extraWidth / imageNumber);

				// The margin is applied to every child, not only to the imageNumber icons that
				// fit.
				for (int i = 0; i < childNumber; i++) {
					ImageView imgChild = (ImageView) bottomViewLayout
							.getChildAt(i);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The last icon gets no right margin, so the row ends at its final icon.
					if (i == (childNumber - 1)) {
						layoutParams.setMargins(0, 0, 0, 0);
					} else {
						layoutParams.setMargins(0, 0, margin, 0);
					}
					// Width and height are forced to the icon size, overriding the FILL_PARENT and
					// WRAP_CONTENT given to the constructor.
					layoutParams.height = imageSize;
					layoutParams.width = imageSize;

					imgChild.setLayoutParams(layoutParams);
				}
			}
		} else {
			// Spare width is split across the n - 1 gaps. Example: a 1080 px screen with eight 100
			// px icons gives (1080 - 800) / 7 = 40 px per gap, so the row fills 800 + 7 * 40 =
			// 1080 px. Integer division drops any remainder, which leaves at most n - 2 px unused
			// at the right.
			int margin = (screenWidth - (imageSize * childNumber))
					/ (childNumber - 1);

			for (int i = 0; i < childNumber; i++) {
				ImageView imgChild = (ImageView) bottomViewLayout
						.getChildAt(i);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i == (childNumber - 1)) {
					layoutParams.setMargins(0, 0, 0, 0);
				} else {
					layoutParams.setMargins(0, 0, margin, 0);
				}
				layoutParams.height = imageSize;
				layoutParams.width = imageSize;

				imgChild.setLayoutParams(layoutParams);
			}
		}
	};

	/**
	 * adJudgeMargin and every findViewById here depend on the layout set by setContentView, so
	 * that call stays first after super.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Starts the push service with the application context rather than with the activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		// 初始化 Frontia
		Frontia.init(this, "YOUR_FRONTIA_API_KEY");

		// 判断是否自动登录
		boolean autologin = (Boolean) AppUtils.getUserSession(this,
				"auto login", false);
		// A stored auto-login time of 0, the default when none was saved, turns auto-login off
		// even if the flag is set.
		long now = System.currentTimeMillis();
		long autologinlong = (Long) AppUtils.getUserSession(this,
				"auto login time", 0L);
		MsgLogger.e(TAG, "autologin= " + autologin);
		boolean isDated = false;
		if (autologinlong == 0) {
			autologin = false;
		}

		// 检查自动登录是否过期（7天）
		if (autologinlong != 0) {
			// Seven days in milliseconds is 60 * 60 * 24 * 7 * 1000 = 604,800,000, which fits in
			// an int before being compared with the long difference. An expired login removes the
			// same five session keys that the menu's logout clears and drops the cached account.
			if (now - autologinlong > 60 * 60 * 24 * 7 * 1000) {
				MsgLogger.e(TAG, "过期登录 -- clear user");
				isDated = true;
				AppUtils.clearUserSession(this, "remember me");
				AppUtils.clearUserSession(this, "auto login");
				AppUtils.clearUserSession(this, "user name");
				AppUtils.clearUserSession(this, "pass");
				AppUtils.clearUserSession(this, "auto login time");
				LocalDataBuffer.getInstance().setAccount(null);
			}
		}

		// Logs in again in the background with the saved name and password; the rest of onCreate
		// carries on without waiting for the answer.
		if (autologin && !isDated) {
			final String username = (String) AppUtils.getUserSession(this,
					"user name", "");
			String password = (String) AppUtils.getUserSession(this, "pass", "");

			LoginRequest request = new LoginRequest(username, password);
			request.start(new APIResponseHandler<LoginResponse>() {
				// On success the account is cached in LocalDataBuffer, which every hasLogin check
				// in the show methods reads, and the header's static name and avatar views are
				// filled in.
				@Override
				public void handleResponse(LoginResponse response) {
					// 将返回结果里面的用户信息实例化到内存中保存
					LocalDataBuffer.getInstance().setAccount(
							response.getAccount());

					LoginActivity activity = new LoginActivity();
					if (activity != null) {
						HeaderFragment.account.setText(username);
						HeaderFragment.avatar.setFileName(
								LocalDataBuffer.getInstance().getAccount()
										.getIcon(), R.drawable.default_avatar,
								"image");
						activity.setResult(RESULT_CODE_OK);
						activity.finish();
					}
				}

				// A failed auto-login shows no message and leaves the header as it is.
				@Override
				public void handleError(Long errorCode, String errorMesage) {
				}
			});
		}

		// The menu, content and header fragments each get their own transaction committed with
		// false, whereas every later content change commits with true.
		fm = getSupportFragmentManager();
		mMenuView = (MenuView) findViewById(R.id.menuview);
		ft = fm.beginTransaction();
		MenuFragment menu = new MenuFragment();
		mMenuView.setMenu(ft, menu);
		mMenuView.commit(ft, false);

		ft = fm.beginTransaction();
		HomeFragment home = new HomeFragment();
		mMenuView.setContent(ft, home);
		mMenuView.commit(ft, false);

		ft = fm.beginTransaction();
		header = new HeaderFragment();
		mMenuView.setHeader(ft, header);
		mMenuView.commit(ft, false);

		// 底部固定栏目
		mFooterMyFormular = (ImageView) findViewById(R.id.footer_my_formular);
		// The eight footer icons all use this activity as their listener; onClick routes them by
		// id.
		mFooterMyFormular.setOnClickListener(this);

		mFooterSearchFormular = (ImageView) findViewById(R.id.footer_search_formular);
		mFooterSearchFormular.setOnClickListener(this);

		mFooterCommentFormular = (ImageView) findViewById(R.id.footer_comment_formular);
		mFooterCommentFormular.setOnClickListener(this);

		mFooterUploadFormula = (ImageView) findViewById(R.id.footer_upload_formula);
		mFooterUploadFormula.setOnClickListener(this);

		mFooterGatherFormula = (ImageView) findViewById(R.id.footer_gather_formula);
		mFooterGatherFormula.setOnClickListener(this);

		mFooterCollectionFormula = (ImageView) findViewById(R.id.footer_collection_formula);
		mFooterCollectionFormula.setOnClickListener(this);

		mFooterPraiseFormula = (ImageView) findViewById(R.id.footer_praise_formula);
		mFooterPraiseFormula.setOnClickListener(this);

		mFooterImageFormula = (ImageView) findViewById(R.id.footer_image_formula);
		mFooterImageFormula.setOnClickListener(this);

		// 调整底部图标间距
		adJudgeMargin();
		// 判断手机安装时是否为第一次打开
		boolean firstLauncher = (Boolean) AppUtils.getUserSession(this,
				"first launcher", true);
		MsgLogger.e(TAG, "firstLauncher = " + firstLauncher);
		// On first launch an HtmlFragment replaces the home content added just above. The flag is
		// only read here, not changed.
		if (firstLauncher) {
			HtmlFragment html = new HtmlFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			mMenuView.setContent(transaction, html);
			mMenuView.commit(transaction, true);
		}
		// 检查更新
		UpdateManage.checkUpdate(this, false);
		// 删除图片缓存
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The image cache directory is deleted only when external storage is mounted;
			// otherwise it stays until a later launch finds storage mounted.
			File file = new File(ImageCacheUtil.CACHE_DIR);
			if (file.exists()) {
				AppUtils.deleteFile(file);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every registered listener sees each event first, in HashMap iteration order rather than
		// registration order. The event then goes through normal dispatch, so listeners can
		// observe it but not consume it.
		Set<Integer> flags = touchListeners.keySet();
		Iterator<Integer> it = flags.iterator();
		while (it.hasNext()) {
			int flag = it.next();
			MyOntouchListener listener = touchListeners.get(flag);
			listener.onTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The map keeps the listener until unRegisterListener is called with the same type.
	 */
	public void registerListener(int type, MyOntouchListener listener) {
		touchListeners.put(type, listener);
	}

	public void unRegisterListener(int type) {
		touchListeners.remove(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MsgLogger.e(TAG, "onResume--");
		// Listeners are added here and removed in onPause, so these notifications are handled only
		// while the activity is resumed.
		NotificationCenter.getInstance().addNotificationListener(HIDE_MENU,
				hideMenu);
		NotificationCenter.getInstance().addNotificationListener(
				UPDATE_CONTENT_FRAGMENT, updateContent);
		NotificationCenter.getInstance().addNotificationListener(
				SUBMIT_FRAGMENT, submitComment);

	}

	@Override
	protected void onPause() {
		super.onPause();
		NotificationCenter.getInstance().removeNotificationListener(HIDE_MENU,
				hideMenu);
		NotificationCenter.getInstance().removeNotificationListener(
				UPDATE_CONTENT_FRAGMENT, updateContent);
		NotificationCenter.getInstance().removeNotificationListener(
				SUBMIT_FRAGMENT, submitComment);
	}

	// 左侧栏目
	private NotificationCenter.NotificationListener hideMenu = new NotificationCenter.NotificationListener() {
		@Override
		public void notificationReceived(Notification notification) {
			// The menu is hidden first for every index, including one that matches no branch
			// below.
			mMenuView.hideMenu();
			// The object must be an Integer. It is compared against integer resources, so the menu
			// indexes are defined in resources, not in this class.
			int idx = (Integer) notification.getObject();
			if (idx == getResources().getInteger(R.integer.menu_integral)) {
				showIntegralFragment();// 积分中心
			} else if (idx == getResources()
					.getInteger(R.integer.menu_my_point)) {
				showMyIntegralFragment();// 个人积分
			} else if (idx == getResources().getInteger(R.integer.menu_my_info)) {
				showEditUserInfoFragment();// 个人信息
			} else if (idx == getResources().getInteger(
					R.integer.menu_caiyunzhuiyun)) {
				// 彩云追月
				HtmlFragment html = new HtmlFragment();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				mMenuView.setContent(ft, html);
				mMenuView.commit(ft, true);
			} else if (idx == getResources().getInteger(R.integer.menu_update)) {
				// 版本更新
				UpdateManage.checkUpdate(MainActivity.this, true);
			} else if (idx == getResources().getInteger(R.integer.menu_about)) {
				// 关于我们
				AboutFragment about = new AboutFragment();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				mMenuView.setContent(ft, about);
				mMenuView.commit(ft, true);
			} else if (idx == getResources().getInteger(R.integer.menu_logout)) {
				// 注销
				MsgLogger.e(TAG, "注销 -- clear user");
				// Logout clears the saved login keys and the cached account, then resets the
				// content to a fresh HomeFragment and blanks the static header views.
				AppUtils.clearUserSession(MainActivity.this, "remember me");
				AppUtils.clearUserSession(MainActivity.this, "auto login");
				AppUtils.clearUserSession(MainActivity.this, "user name");
				AppUtils.clearUserSession(MainActivity.this, "pass");
				AppUtils.clearUserSession(MainActivity.this, "auto login time");
				LocalDataBuffer.getInstance().setAccount(null);
				// Back must not return to a screen of the account that logged out.
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				HomeFragment home = new HomeFragment();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				mMenuView.setContent(ft, home);
				mMenuView.commit(ft, true);
				HeaderFragment.account.setText("");
				HeaderFragment.avatar.setImageResource(R.drawable.default_avatar);

			} else if (idx == getResources().getInteger(R.integer.menu_exit)) {
				// 离开APP
				LocalDataBuffer.getInstance().setAccount(null);
				// Exit clears only the cached account. The saved auto-login keys survive, so the
				// next launch may log in again within the seven-day window.
				finish();
			} else if (idx == getResources().getInteger(R.integer.menu_feedback)) {
				// 用户反馈
				showFeedbackFragment();
			}
		}
	};

	// 切换fragment
	private NotificationCenter.NotificationListener updateContent = new NotificationCenter.NotificationListener() {
		@Override
		public void notificationReceived(Notification notification) {
			// The object must be a Fragment. A HomeFragment is dropped when home is already
			// showing; any other fragment replaces the content, even if one of the same class is
			// shown.
			Fragment fragment = (Fragment) notification.getObject();
			if (fragment instanceof HomeFragment) {
				if (MainActivity.this.fm.findFragmentById(R.id.fragment_content) instanceof HomeFragment) {
					return;
				}
			}
			FragmentTransaction ft = MainActivity.this.fm.beginTransaction();
			mMenuView.setContent(ft, fragment);
			mMenuView.commit(ft, true);
			return;
		}
	};

	// 评论
	private NotificationCenter.NotificationListener submitComment = new NotificationCenter.NotificationListener() {
		@Override
		public void notificationReceived(Notification notification) {
			// The object is a two-element array: index 0 is the formula id and index 1 is the id
			// of the user who owns it. They are kept in fields so that, when a login is needed
			// first, the same values are still there when onActivityResult calls
			// showSubmitCommentFragment.
			long[] formulaIdAndUserId = (long[]) notification.getObject();
			MainActivity.this.formulaId = formulaIdAndUserId[0];
			MainActivity.this.formulaUserId = formulaIdAndUserId[1];
			showSubmitCommentFragment();
		}
	};

	// 登录返回后显示对应页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MsgLogger.e(TAG, requestCode + "-----" + resultCode);
		onPostResume();
		// Only RESULT_CODE_OK reopens a screen. Each show method checks hasLogin again, so a login
		// that stored no account sends the user back to LoginActivity.
		if (requestCode == REQUEST_CODE_MY_FORMULA
				&& resultCode == RESULT_CODE_OK) {
			showMyFormulaFragment();
		} else if (requestCode == REQUEST_CODE_FORMULA_COMMENT
				&& resultCode == RESULT_CODE_OK) {
			showCommentFragment();
		} else if (requestCode == REQUEST_CODE_SUBMIT_COMMENT
				&& resultCode == RESULT_CODE_OK) {
			showSubmitCommentFragment();
		} else if (requestCode == REQUEST_CODE_UPLOAD_FORMULA
				&& resultCode == RESULT_CODE_OK) {
			showUploadFormulaFragment();
		} else if (requestCode == REQUEST_CODE_INTEGRAL
				&& resultCode == RESULT_CODE_OK) {
			showIntegralFragment();
		} else if (requestCode == REQUEST_CODE_MY_POINT
				&& resultCode == RESULT_CODE_OK) {
			showMyIntegralFragment();
		} else if (requestCode == REQUEST_CODE_MY_INFO
				&& resultCode == RESULT_CODE_OK) {
			showEditUserInfoFragment();
		} else if (requestCode == REQUEST_CODE_COLLECTION_FORMULA
				&& resultCode == RESULT_CODE_OK) {
			showCollectionFragment();
		} else if (requestCode == REQUEST_CODE_GATHER_FORMULA
				&& resultCode == RESULT_CODE_OK) {
			showGatherFragment();
		} else if (requestCode == REQUEST_CODE_PRAISE_FORMULA
				&& resultCode == RESULT_CODE_OK) {
			showPraiseFragment();
		} else if (requestCode == REQUEST_CODE_FEEDBACK
				&& resultCode == RESULT_CODE_OK) {
			showFeedbackFragment();
		} else if (requestCode == REQUEST_CODE_IMAGE_FORMULA
				&& resultCode == RESULT_CODE_OK) {
			showImageFragment();
		}

		// 分享返回后恢复分享按钮状态
		else if (requestCode == 10103) {
			// When a share returns cancelled before reaching 100, the share progress is reset to
			// 0. The button is made clickable again whatever the result.
			if (resultCode == RESULT_CANCELED) {
				if (ShareFragment.share.getProgress() != 100) {
					ShareFragment.share.setProgress(0);
					
				}
			} 
			ShareFragment.share.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Search opens without a login; every other footer target goes through the login check in
		// its show method. Clicks from views not listed here are ignored.
		switch (v.getId()) {
		case R.id.footer_my_formular:
			showMyFormulaFragment();
			break;

		case R.id.footer_search_formular:
			showDetailSearchFragment();
			break;

		case R.id.footer_comment_formular:
			showCommentFragment();
			break;

		case R.id.footer_upload_formula:
			showUploadFormulaFragment();
			break;

		case R.id.footer_gather_formula:
			showGatherFragment();
			break;

		case R.id.footer_collection_formula:
			showCollectionFragment();
			break;

		case R.id.footer_praise_formula:
			showPraiseFragment();
			break;

		case R.id.footer_image_formula:
			showImageFragment();
			break;

		default:
			break;
		}
	}

	/**
	 * Puts every footer icon back to its unselected image; focus calls this before highlighting
	 * one.
	 */
	public void resetFooters() {
		mFooterCommentFormular
				.setImageResource(R.drawable.icon_footer_comment_formular2);
		mFooterMyFormular.setImageResource(R.drawable.icon_footer_my_formular2);
		mFooterSearchFormular
				.setImageResource(R.drawable.icon_footer_search_formular2);
		mFooterUploadFormula
				.setImageResource(R.drawable.icon_footer_upload_formula2);
		mFooterGatherFormula
				.setImageResource(R.drawable.icon_footer_gather_formular);
		mFooterCollectionFormula
				.setImageResource(R.drawable.icon_footer_collection_formular);
		mFooterPraiseFormula
				.setImageResource(R.drawable.icon_footer_praise_formular);
		mFooterImageFormula
				.setImageResource(R.drawable.icon_footer_pic_formular2);
	}

	/**
	 * Follows the pattern of most show methods. Without a cached account it opens LoginActivity
	 * with its own request code. With one, it swaps in a new fragment unless the content area
	 * already holds one of the same class, so tapping the current tab again does nothing.
	 */
	private void showImageFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof MyImageFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				MyImageFragment fragment = new MyImageFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_IMAGE_FORMULA);
		}
	}

	// 用户反馈
	private void showFeedbackFragment() {
		// Also reached from the menu's feedback index, which therefore needs the same login.
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof FeedbackFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				FeedbackFragment fragment = new FeedbackFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_FEEDBACK);
		}
	}

	// 赞过的调色方
	private void showPraiseFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof PraiseFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				PraiseFragment fragment = new PraiseFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_PRAISE_FORMULA);
		}
	}

	// 下载的配方
	private void showGatherFragment() {
		// After a login round-trip, onActivityResult returns here through
		// REQUEST_CODE_GATHER_FORMULA.
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof GatherFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				GatherFragment fragment = new GatherFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_GATHER_FORMULA);
		}
	}

	// 收藏的配方
	private void showCollectionFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof CollectionFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				CollectionFragment fragment = new CollectionFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_COLLECTION_FORMULA);
		}
	}

	private void showCommentFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof CommentFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				CommentFragment fragment = new CommentFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_FORMULA_COMMENT);
		}
	}

	private void showMyFormulaFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			if (!(fm.findFragmentById(R.id.fragment_content) instanceof MyFormulaFragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				MyFormulaFragment fragment = new MyFormulaFragment();
				mMenuView.setContent(ft, fragment);
				mMenuView.commit(ft, true);
			}
		} else {
			showLoginActivity(REQUEST_CODE_MY_FORMULA);
		}
	}

	/**
	 * Needs no login, so it has no request code and no branch in onActivityResult.
	 */
	private void showDetailSearchFragment() {
		if (!(fm.findFragmentById(R.id.fragment_content) instanceof DetailSearchFragment)) {
			FragmentTransaction ft = fm.beginTransaction();
			DetailSearchFragment fragment = new DetailSearchFragment();
			mMenuView.setContent(ft, fragment);
			mMenuView.commit(ft, true);
		}
	}

	private void showSubmitCommentFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			Account account = localDataBuffer.getAccount();
			// Users may not comment on their own formula. The check compares the cached account id
			// with the owner id from the last submit notification.
			if ((account.getId()) == formulaUserId) {
				AppUtils.toastLong(this,
						R.string.toast_message_can_not_comment_yourself);
			} else {
				// The server decides whether this user has already commented on the formula;
				// errors are passed to ApiErrorHandler and open nothing.
				CheckCommentOnly only = new CheckCommentOnly(formulaId,
						account.getId());
				only.start(new APIResponseHandler<GetCommentOnlysResponse>() {
					@Override
					public void handleError(Long errorCode, String errorMesage) {
						ApiErrorHandler.handler(getApplicationContext(),
								errorCode);
					}

					@Override
					public void handleResponse(GetCommentOnlysResponse response) {
						// Only a null flag or the exact string false opens the form. Any other
						// value, true or a differently cased false, is treated as a repeat
						// comment.
						String flag = response.isCommentOnly();

						if (null == flag || flag.equals("false")) {
							FragmentTransaction ft = fm.beginTransaction();
							SubmitCommentFragment fragment = new SubmitCommentFragment();

							Bundle bundle = new Bundle();
							// formulaId is read when the response arrives, so a newer submit
							// notification received in between changes which formula the form
							// gets.
							bundle.putLong("formula id", formulaId);
							fragment.setArguments(bundle);
							mMenuView.setContent(ft, fragment);
							mMenuView.commit(ft, true);
						} else {
							Toast.makeText(
									getApplicationContext(),
									R.string.toast_message_comment_repeat,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		} else {
			showLoginActivity(REQUEST_CODE_SUBMIT_COMMENT);
		}
	}

	/**
	 * The result comes back through onActivityResult with the given code.
	 */
	private void showLoginActivity(int request) {
		Intent i = new Intent(this, LoginActivity.class);
		startActivityForResult(i, request);
	}

	private void showUploadFormulaFragment() {
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			// Unlike most show methods there is no same-class check, so each tap builds a new
			// upload fragment.
			FragmentTransaction ft = fm.beginTransaction();
			UploadFormulaFragment fragment = new UploadFormulaFragment();
			mMenuView.setContent(ft, fragment);
			mMenuView.commit(ft, true);
		} else {
			showLoginActivity(REQUEST_CODE_UPLOAD_FORMULA);
		}
	}

	private void showIntegralFragment() {
		// This method and the two that follow test the current fragment before the login check, so
		// a screen already shown returns early even without a cached account.
		if (fm.findFragmentById(R.id.fragment_content) instanceof IntegralFragment) {
			return;
		}
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			FragmentTransaction ft = fm.beginTransaction();
			IntegralFragment fragment = new IntegralFragment();
			mMenuView.setContent(ft, fragment);
			mMenuView.commit(ft, true);
		} else {
			showLoginActivity(REQUEST_CODE_INTEGRAL);
		}
	}

	private void showMyIntegralFragment() {
		if (fm.findFragmentById(R.id.fragment_content) instanceof UserIntegralFragment) {
			return;
		}
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			FragmentTransaction ft = fm.beginTransaction();
			UserIntegralFragment fragment = new UserIntegralFragment();
			mMenuView.setContent(ft, fragment);
			mMenuView.commit(ft, true);
		} else {
			showLoginActivity(REQUEST_CODE_MY_POINT);
		}
	}

	private void showEditUserInfoFragment() {
		if (fm.findFragmentById(R.id.fragment_content) instanceof EditUserInfoFragment) {
			return;
		}
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		if (localDataBuffer.hasLogin()) {
			FragmentTransaction ft = fm.beginTransaction();
			EditUserInfoFragment fragment = new EditUserInfoFragment();
			mMenuView.setContent(ft, fragment);
			mMenuView.commit(ft, true);
		} else {
			showLoginActivity(REQUEST_CODE_MY_INFO);
		}
	}

	// 选中效果
	public void focus(Type type) {
		// Resetting first keeps at most one footer icon highlighted.
		resetFooters();
		if (Type.MY == type)
			mFooterMyFormular
					.setImageResource(R.drawable.icon_footer_my_formular_selected);
		else if (Type.SEARCH == type)
			mFooterSearchFormular
					.setImageResource(R.drawable.icon_footer_search_formular_selected);
		else if (Type.COMMENT == type)
			mFooterCommentFormular
					.setImageResource(R.drawable.icon_footer_comment_formular_selected2);
		else if (Type.UPLOAD == type)
			mFooterUploadFormula
					.setImageResource(R.drawable.icon_footer_upload_formula_selected);
		else if (Type.GATHER == type)
			mFooterGatherFormula
					.setImageResource(R.drawable.icon_footer_gather_formular_selected);
		else if (Type.COLLECTION == type)
			mFooterCollectionFormula
					.setImageResource(R.drawable.icon_footer_collection_formular_selected);
		else if (Type.PRAISE == type)
			mFooterPraiseFormula
					.setImageResource(R.drawable.icon_footer_praise_formular_selected);
		else if (Type.IMAGE == type)
			mFooterImageFormula
					.setImageResource(R.drawable.icon_footer_pic_formular_selected);
	}
}
