/*
 * Shares a link to a color formula to one platform chosen by five mutually exclusive checkboxes:
 * Sina Weibo and Tencent Weibo through Frontia, WeChat through its SDK, and QQ and QZone through
 * the Tencent SDK. The share button checks the text and the selection, animates for 1.5 s, then
 * calls the checked platform's share method; tapping a platform icon shares at once. The button's
 * progress doubles as state (0 idle, 1 to 99 busy, 100 success, -1 error), and the result
 * callbacks set it. Checking a box unchecks the others, which runs logout for them, and for QQ or
 * QZone recreates the Tencent instance their calls use.
 */
package com.alrilia.colorformula.fragment;

import android.animation.ValueAnimator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.gitonway.niftydialogeffects.widget.niftydialogeffects.Effectstype;
import com.gitonway.niftydialogeffects.widget.niftydialogeffects.NiftyDialogBuilder;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.APIError;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.ui.ShareIconView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Environment;
import com.alrilia.colorformula.utils.FileUtils;
import com.alrilia.colorformula.utils.ImageCacheUtil;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.SystemUtil;
import com.alrilia.colorformula.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valrolor.library.CircularProgressButton;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is passed as the View.OnClickListener of the icons, so the base fragment
 * must supply that interface; onClick below overrides it and still calls the base version first.
 */
public class ShareFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ShareFragment.class.getName();

    /**
     * Labels of the WeChat style dialog in list order; position 0 is sent as scene 1 and position
     * 1 as scene 0 (see chooseShareStyle).
     */
    private static final String[] WECHART_SHARESTYLE = {"分享朋友圈", "发送消息"};
    /**
     * Appended to the service root by getDefaultImage when the formula has no usable image name.
     */
    private static final String DEFAULT_IMAGEPATH_COMPONENT = "static/img/common/large_logo.png";

    /**
     * Package looked up by checkHasInstalledWeChart before the WeChat dialog opens from the share
     * button.
     */
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Passed to Tencent.createInstance for both QQ and QZone.
     */
    private static final String QQ_AND_QZONE_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Link that every platform shares; it stays empty when no arguments were given, otherwise it
     * takes whatever the "share" argument holds.
     */
    private String shareUrl = "";
    private FrontiaSocialShare mSocialShare;
    private FrontiaAuthorization mAuthorization;
    /**
     * Rebuilt on each Sina or Tencent Weibo share.
     */
    private FrontiaSocialShareContent mImageContent;
    /**
     * Kept from onCreateView so the WeChat dialog and its adapter can inflate views later.
     */
    private LayoutInflater inflater;
    private CheckBox sinaRB, tencentRB, wechartRB, qqRB, qzoneRB;
    private ShareIconView sinaIcon, tengxunIcon, wechartIcon, qqIcon, qzoneIcon;
    private EditText shareCont;
    /**
     * Static, so each onCreateView overwrites it with the newest screen's button; its progress
     * encodes the share state that the listeners below read and set.
     */
    public static CircularProgressButton share;
    private CircularProgressButton cancel;
    private IWXAPI api;
    /**
     * Static; replaced each time the QQ or QZone box is checked and null before that, so shareQQ
     * and shareQZone rely on that checkbox step having run.
     */
    public static Tencent mTencent;

    /**
     * Optional; when it carries an image name the shares use that image, otherwise the default
     * logo.
     */
    private Formula formula;

    @Override
    public void onResume() {
        super.onResume();
        int progress = share.getProgress();
        if (0 < progress && progress <100){
            share.setProgress(0);
            share.setClickable(true);
        }
    }

    /**
     * releases the current Tencent instance, if any
     */
    private void releaseTencent() {
        if (mTencent != null)
            mTencent.releaseResource();
    }

    /**
     * Loads the formula image from the local image cache for the WeChat thumbnail. The cache file
     * name comes from the same URL getFormulaImage builds, and null is returned when the formula
     * has no image, storage reports unavailable, or the file is not in the cache; the caller then
     * uses the launcher icon.
     */
    private Bitmap getFormulaBitmap() {
        Bitmap bitmap = null;
        String url = getFormulaImage();
        if (url != null) {
            String fileName = FileUtils.getFileNameFromUrl(url);
            boolean isAvailable = FileUtils.getStorangeState()
                    && FileUtils.isFileExists(ImageCacheUtil.CACHE_DIR, fileName);
            bitmap = isAvailable ? FileUtils.getBitmapFromFile(
                    ImageCacheUtil.CACHE_DIR, fileName,
                    ImageCacheUtil.ImageSize.PIC) : null;
        }
        return bitmap;
    }

    private String getDefaultImage() {
        Uri.Builder builder = new Uri.Builder();
        final Environment env = LocalDataBuffer.getInstance().getEnvironment();
        if (env.getPort() >= 0) {
            builder.encodedPath("http://" + env.getServiceHost() + ":"
                    + env.getPort() + File.separator
                    + env.getServiceBasePath() + DEFAULT_IMAGEPATH_COMPONENT);
        } else {
            builder.encodedPath("http://" + env.getServiceHost()
                    + File.separator + DEFAULT_IMAGEPATH_COMPONENT);
        }
        return builder.toString();
    }

    private String getFormulaImage() {
        String url = null;
        if (formula != null) {
            String fileName = formula.getImage();
            if (!(AppUtils.isEmpty(fileName) || fileName.equals("null"))) {
                Uri.Builder builder = new Uri.Builder();
                final Environment env = LocalDataBuffer.getInstance().getEnvironment();
                if (env.getPort() >= 0) {
                    builder.encodedPath("http://" + env.getServiceHost() + ":"
                            + env.getPort() + File.separator
                            + env.getServiceBasePath() + "image");
                } else {
                    builder.encodedPath("http://" + env.getServiceHost()
                            + File.separator + env.getServiceBasePath() + "image");
                }
                builder.appendQueryParameter("fileName", fileName);
                url = builder.toString();
            }
        }
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click listeners set below read shareCont and the checkboxes, which are assigned
        // later in this method but before any click can arrive.
        View view = inflater.inflate(R.layout.layout_share, container, false);
        this.inflater = inflater;
        mAuthorization = Frontia.getAuthorization();
        // The WeChat API object is created and registered on every view creation; shareWechart
        // sends through it.
        api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WECHART_APP_ID, false);
        api.registerApp(WXEntryActivity.WECHART_APP_ID);
        Bundle bundle = getArguments();
        // Without arguments shareUrl stays empty and formula null, so the shares carry the default
        // logo.
        if (bundle != null) {
            shareUrl = bundle.getString("share");
            formula = bundle.getParcelable("formula");
        }
        share = (CircularProgressButton) view.findViewById(R.id.share_formula_fragment_submit);
        share.setIndeterminateProgressMode(true);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the idle state starts a share. Empty text or no checked platform sets the
                // error state -1, and the next tap on -1 or 100 only resets to 0, so retrying
                // takes a second tap.
                if (share.getProgress() == 0) {
                    String sharecontent = shareCont.getText().toString();
                    if (TextUtils.isEmpty(sharecontent)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_content_is_empty);
                        share.setProgress(-1);
                    } else if (!sinaRB.isChecked() && !tencentRB.isChecked() && !wechartRB.isChecked() && !qqRB.isChecked() && !qzoneRB.isChecked()) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_items_is_null);
                        share.setProgress(-1);
                    } else {
                        simulateShareSuccessProgress();
                    }
                } else if (share.getProgress() == 100 || share.getProgress() == -1) {
                    share.setProgress(0);
                }
            }
        });
        cancel = (CircularProgressButton) view.findViewById(R.id.share_formula_fragment_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs its own animation and then pops the back stack.
                simulateCancelSuccessProgress(cancel);
            }
        });
        shareCont = (EditText) view.findViewById(R.id.share_content_edit);
        // The text is prefilled, so the empty-text check only fires once the user clears it.
        shareCont.setText(getString(R.string.share_fragment_content));
        sinaRB = (CheckBox) view.findViewById(R.id.sina_checkbox_btn);
        sinaRB.setOnCheckedChangeListener(this);
        tencentRB = (CheckBox) view.findViewById(R.id.tenxun_checkbox_btn);
        tencentRB.setOnCheckedChangeListener(this);
        wechartRB = (CheckBox) view.findViewById(R.id.wechart_checkbox_btn);
        wechartRB.setOnCheckedChangeListener(this);
        qqRB = (CheckBox) view.findViewById(R.id.qq_checkbox_btn);
        qqRB.setOnCheckedChangeListener(this);
        qzoneRB = (CheckBox) view.findViewById(R.id.qzone_checkbox_btn);
        qzoneRB.setOnCheckedChangeListener(this);

        // Icon taps go to onClick, which shares immediately without the animation.
        sinaIcon = (ShareIconView) view.findViewById(R.id.sinaweiboicon);
        sinaIcon.setOnClickListener(this);
        tengxunIcon = (ShareIconView) view.findViewById(R.id.txweiboicon);
        tengxunIcon.setOnClickListener(this);
        wechartIcon = (ShareIconView) view.findViewById(R.id.wecharticon);
        wechartIcon.setOnClickListener(this);
        qqIcon = (ShareIconView) view.findViewById(R.id.qq_icon);
        qqIcon.setOnClickListener(this);
        qzoneIcon = (ShareIconView) view.findViewById(R.id.qzone_icon);
        qzoneIcon.setOnClickListener(this);
        return view;
    }

    /**
     * animates the share button, then shares to the checked platform
     */
    private void simulateShareSuccessProgress() {
        // Clicks stay off until a result callback, the WeChat dialog's cancel button, the
        // WeChat-missing toast, a checkbox change or onResume turns them back on.
        share.setClickable(false);
        // Stops at 99 so the button looks busy; 100 is left for a success callback to set.
        ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 99);
        widthAnimation.setDuration(1500);
        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the value to the button, so the ring follows the interpolated
                // count from 1 to 99.
                Integer value = (Integer) animation.getAnimatedValue();
                share.setProgress(value);
                // Sharing starts when the animation reaches its last value, unless the screen was
                // left meanwhile. The checkboxes are kept mutually exclusive, so at most one branch
                // matches.
                if (99 == value && isAdded()) {
                    if (sinaRB.isChecked()) {
                        shareSinaWeibo();
                    } else if (tencentRB.isChecked()) {
                        shareQQWeibo();
                    } else if (wechartRB.isChecked()) {
                        checkHasInstalledWeChart();
                    } else if (qqRB.isChecked()) {
                        shareQQ();
                    } else if (qzoneRB.isChecked()) {
                        shareQZone();
                    }
                }
            }
        });
        widthAnimation.start();
    }

    /**
     * shows the WeChat share dialog only if WeChat is installed
     */
    private void checkHasInstalledWeChart() {
        // If WeChat is not installed, a toast is shown and clicks are re-enabled instead of
        // opening the style dialog.
        SystemUtil systemU = new SystemUtil(getActivity());
        boolean result = systemU.isInstallWx(WX_PACKAGE_NAME);
        if (!result) {
            AppUtils.toastShort(getActivity(), R.string.toast_message_not_installed_wechart);
            share.setClickable(true);
        } else {
            chooseShareStyle();
        }
    }

    /**
     * Animates the cancel button to 100, then leaves this screen by popping the back stack, unless
     * the screen was already left meanwhile.
     */
    private void simulateCancelSuccessProgress(final CircularProgressButton button) {
        // Unlike the share animation this one runs to 100, and popBackStack only runs at that
        // final frame.
        button.setClickable(false);
        ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 100);
        widthAnimation.setDuration(1500);
        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                button.setProgress(value);
                if (100 == value && isAdded()) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        widthAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Icon taps share at once, but only for the icon whose checkbox is checked and only with
        // non-empty text. The button animation and progress are bypassed, and the WeChat icon
        // opens the style dialog without the install check.
        super.onClick(v);
        String content;
        switch (v.getId()) {
            case R.id.sinaweiboicon:
                if (sinaRB.isChecked()) {
                    content = shareCont.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_content_is_empty);
                    } else {
                        shareSinaWeibo();
                    }
                }
                break;
            case R.id.txweiboicon:
                if (tencentRB.isChecked()) {
                    content = shareCont.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_content_is_empty);
                    } else {
                        shareQQWeibo();
                    }
                }
                break;
            case R.id.wecharticon:
                if (wechartRB.isChecked()) {
                    content = shareCont.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_content_is_empty);
                    } else {
                        chooseShareStyle();
                    }
                }
                break;
            case R.id.qq_icon:
                if (qqRB.isChecked()) {
                    content = shareCont.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_content_is_empty);
                    } else {
                        shareQQ();
                    }
                }
                break;
            case R.id.qzone_icon:
                if (qzoneRB.isChecked()) {
                    content = shareCont.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_share_content_is_empty);
                    } else {
                        shareQZone();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the QZone request: req_type 1, a fixed title, the edited text as summary, shareUrl as
     * target, and a one-element image list with the formula image URL or, without one, the logo
     * URL.
     */
    private void shareQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "彩云颜色配方平台");
        params.putString("summary", shareCont.getText()
                .toString());
        params.putString("targetUrl", shareUrl);
        final ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add((getFormulaImage() == null) ? getDefaultImage()
                : getFormulaImage());
        params.putStringArrayList("imageUrl",
                imageUrls);
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        // mTencent must already exist, which checking the QZone box ensures; the result goes to
        // qZoneShareListener.
        mTencent.shareToQzone(getActivity(), params, qZoneShareListener);
    }

    /**
     * Same request shape as QZone, except imageUrl is a single string and the app's label is added
     * as appName.
     */
    private void shareQQ() {
        final Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putString("title", "彩云颜色配方平台");
        params.putString("summary", shareCont.getText().toString());
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", (getFormulaImage() == null) ? getDefaultImage()
                : getFormulaImage());
        // If the package lookup fails, the stack trace is printed and the share goes ahead without
        // appName.
        try {
            PackageInfo pkg = getActivity().getPackageManager().getPackageInfo(getActivity().getApplication().getPackageName(), 0);
            String appName = pkg.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
            params.putString("appName", appName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTencent.shareToQQ(getActivity(), params, qqShareListener);
    }

    /**
     * listener for QQ share results
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.e("", "qqShareListener--   onCancel--");
            share.setClickable(true);
            share.setProgress(0);
        }

        @Override
        public void onComplete(Object response) {
            Log.e("", "qqShareListener--   onComplete-- " + response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // A non-zero ret, or a response whose ret cannot be read, leaves the progress
                // where it was; clicks are re-enabled in every case.
                int ret = jsonObject.getInt("ret");

                if (ret == 0) {
                    AppUtils.toastShort(getActivity(), "QQ分享成功");
                    share.setProgress(100);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            share.setClickable(true);
        }

        @Override
        public void onError(UiError e) {
            Log.e("", "qqShareListener--   onError--");
            share.setClickable(true);
            share.setProgress(-1);
        }
    };

    /**
     * Same handling as qqShareListener, with the QZone success text.
     */
    IUiListener qZoneShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.e("", "qZoneShareListener--   onCancel--");
            share.setClickable(true);
            share.setProgress(0);
        }

        @Override
        public void onError(UiError e) {
            Log.e("", "qZoneShareListener--   onError--");
            share.setClickable(true);
            share.setProgress(-1);
        }

        @Override
        public void onComplete(Object response) {
            Log.e("", "qZoneShareListener--   onComplete-- " + response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                int ret = jsonObject.getInt("ret");

                if (ret == 0) {
                    AppUtils.toastShort(getActivity(), "QQ空间分享成功");
                    share.setProgress(100);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            share.setClickable(true);
        }

    };

    /**
     * dialog choose wechart share style
     */
    private void chooseShareStyle() {
        // Inflated with no parent and handed to the dialog as its custom view; the list inside is
        // wired after show, which still works because item taps can only come later.
        View chooseView = inflater.inflate(R.layout.wechart_choose_share_style,
                null);
        // The dialog ignores taps outside it, so its second button is the way out besides picking
        // a row, and it returns the share button to idle.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder
                .withTitle(getResources().getString(R.string.choose_share_style_title))
                .withTitleColor("#FFFFFF")
                .isCancelableOnTouchOutside(false)
                .withDividerColor("#11000000").setAlpha(.7f)
                .withMessage(null).withDuration(700)
                .withEffect(Effectstype.Fliph).withButton2Text("取消")
                .setCustomView(chooseView, getActivity()).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.setProgress(0);
                share.setClickable(true);
                dialogBuilder.dismiss();
            }
        }).show();

        ListView chooseLv = (ListView) chooseView.findViewById(R.id.choose_list);
        chooseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Dismisses first, then maps the tapped row to a WeChat scene: row 0 to 1 and row
                // 1 to 0; any other position keeps the default 0.
                dialogBuilder.dismiss();
                int type = 0;
                switch (position) {
                    case 0:// pengyouquan
                        type = 1;
                        break;
                    case 1:// sendmessage
                        type = 0;
                        break;
                }
                shareWechart(type);
            }
        });
        ChooseAdapter cAdapter = new ChooseAdapter();
        chooseLv.setAdapter(cAdapter);
    }

    /**
     * Shows WECHART_SHARESTYLE in order, using the row position as the item id.
     */
    class ChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return WECHART_SHARESTYLE.length;
        }

        @Override
        public Object getItem(int position) {
            return WECHART_SHARESTYLE[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            // A recycled row already carries its holder in the tag, so findViewById only runs for
            // new rows.
            if (convertView == null) {
                view = inflater.inflate(R.layout.choose_wechart_list_item, null);
                holder = new ViewHolder();
                holder.chooseTv = (TextView) view.findViewById(R.id.choose_style_tv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            String style = WECHART_SHARESTYLE[position];
            holder.chooseTv.setText(style);
            return view;
        }
    }

    /**
     * Caches the row's text view between getView calls.
     */
    static class ViewHolder {
        public TextView chooseTv;
    }

    /**
     * share to sinaweibo
     */
    private void shareSinaWeibo() {
        // The Frontia share object is fetched and bound to the current activity on every call;
        // only the Sina path sets a client id before sharing.
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(getActivity());

        mImageContent = new FrontiaSocialShareContent();
        mImageContent.setTitle(getString(R.string.app_name));
        mImageContent.setContent(shareCont.getText().toString());

        mImageContent.setLinkUrl(shareUrl);

        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO
                .toString(), "YOUR_SINA_CLIENT_ID");
        // The checkbox id tells ShareListener which toast to show and which platform to log out on
        // failure.
        mSocialShare.share(mImageContent,
                FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
                new ShareListener(sinaRB.getId()));
    }

    /**
     * share to qqweibo
     */
    private void shareQQWeibo() {
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(getActivity());
        mImageContent = new FrontiaSocialShareContent();
        mImageContent.setTitle(getString(R.string.app_name));
        mImageContent.setContent(shareCont.getText().toString());
        mImageContent.setLinkUrl(shareUrl);
        mSocialShare
                .share(mImageContent,
                        FrontiaAuthorization.MediaType.QQWEIBO.toString(),
                        new ShareListener(tencentRB.getId()));
    }

    /**
     * shares the link as a webpage message to WeChat
     *
     * @param sharetype the WeChat scene to send to
     */
    private void shareWechart(int sharetype) {

        // Sends shareUrl as a WeChat webpage message, titled with the platform name and described
        // by the edited text.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "彩云颜色配方平台";
        msg.description = shareCont.getText().toString();
        // The launcher icon is decoded on every call and used only when no cached formula image
        // exists.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Bitmap formulathumb = getFormulaBitmap();
        msg.setThumbImage(formulathumb != null ? formulathumb : bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction gives each request its own id, for example webpage123 at millisecond
        // 123.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 0 INT	发送消息到 微信聊天界面
        // 1 INT	发送消息到 微信朋友圈
        req.scene = sharetype;
        api.sendReq(req);
    }

    /**
     * A null type yields just the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("", "onCheckedChanged--");
        // Any checkbox change clears an earlier outcome: a non-zero progress goes back to idle and
        // clicks are re-enabled.
        int progress = share.getProgress();
        if (progress != 0) {
            share.setProgress(0);
            share.setClickable(true);
        }
        // Checking a box highlights its icon (border 10, red) and unchecks and clears the other
        // four. Each setChecked(false) on a box that was checked re-enters this method for that
        // box, which takes its else branch and runs logout; boxes already unchecked fire nothing.
        // So switching from Sina to QQ clears the Sina authorization.
        switch (buttonView.getId()) {
            case R.id.sina_checkbox_btn://sina
                if (sinaRB.isChecked()) {
                    sinaIcon.setBorderWidth(10);
                    sinaIcon.setColour(Color.RED);

                    tencentRB.setChecked(false);
                    tengxunIcon.setBorderWidth(0);
                    tengxunIcon.setColour(Color.TRANSPARENT);

                    wechartRB.setChecked(false);
                    wechartIcon.setBorderWidth(0);
                    wechartIcon.setColour(Color.TRANSPARENT);

                    qqRB.setChecked(false);
                    qqIcon.setBorderWidth(0);
                    qqIcon.setColour(Color.TRANSPARENT);

                    qzoneRB.setChecked(false);
                    qzoneIcon.setBorderWidth(0);
                    qzoneIcon.setColour(Color.TRANSPARENT);
                } else {
                    // to logout
                    logout(Type.Sina);
                }
                break;

            case R.id.tenxun_checkbox_btn://tenxun weibo
                if (tencentRB.isChecked()) {
                    tengxunIcon.setBorderWidth(10);
                    tengxunIcon.setColour(Color.RED);

                    sinaRB.setChecked(false);
                    sinaIcon.setBorderWidth(0);
                    sinaIcon.setColour(Color.TRANSPARENT);

                    wechartRB.setChecked(false);
                    wechartIcon.setBorderWidth(0);
                    wechartIcon.setColour(Color.TRANSPARENT);

                    qqRB.setChecked(false);
                    qqIcon.setBorderWidth(0);
                    qqIcon.setColour(Color.TRANSPARENT);

                    qzoneRB.setChecked(false);
                    qzoneIcon.setBorderWidth(0);
                    qzoneIcon.setColour(Color.TRANSPARENT);
                } else {
                    // to logout
                    logout(Type.Tencent);
                }
                break;
            case R.id.wechart_checkbox_btn://wechart
                if (wechartRB.isChecked()) {
                    wechartIcon.setBorderWidth(10);
                    wechartIcon.setColour(Color.RED);

                    sinaRB.setChecked(false);
                    sinaIcon.setBorderWidth(0);
                    sinaIcon.setColour(Color.TRANSPARENT);

                    tencentRB.setChecked(false);
                    tengxunIcon.setBorderWidth(0);
                    tengxunIcon.setColour(Color.TRANSPARENT);

                    qqRB.setChecked(false);
                    qqIcon.setBorderWidth(0);
                    qqIcon.setColour(Color.TRANSPARENT);

                    qzoneRB.setChecked(false);
                    qzoneIcon.setBorderWidth(0);
                    qzoneIcon.setColour(Color.TRANSPARENT);
                } else {
                    // to logout
                    logout(Type.WeChart);
                }
                break;
            case R.id.qq_checkbox_btn://qq
                if (qqRB.isChecked()) {
                    qqIcon.setBorderWidth(10);
                    qqIcon.setColour(Color.RED);

                    sinaRB.setChecked(false);
                    sinaIcon.setBorderWidth(0);
                    sinaIcon.setColour(Color.TRANSPARENT);

                    tencentRB.setChecked(false);
                    tengxunIcon.setBorderWidth(0);
                    tengxunIcon.setColour(Color.TRANSPARENT);

                    wechartRB.setChecked(false);
                    wechartIcon.setBorderWidth(0);
                    wechartIcon.setColour(Color.TRANSPARENT);

                    qzoneRB.setChecked(false);
                    qzoneIcon.setBorderWidth(0);
                    qzoneIcon.setColour(Color.TRANSPARENT);

                    // recreate the Tencent instance for QQ sharing
                    releaseTencent();
                    mTencent = Tencent.createInstance(QQ_AND_QZONE_APP_ID, getActivity());
                } else {
                    // to logout
                    logout(Type.QQ);
                }
                break;
            case R.id.qzone_checkbox_btn://qzone
                if (qzoneRB.isChecked()) {
                    qzoneIcon.setBorderWidth(10);
                    qzoneIcon.setColour(Color.RED);

                    sinaRB.setChecked(false);
                    sinaIcon.setBorderWidth(0);
                    sinaIcon.setColour(Color.TRANSPARENT);

                    tencentRB.setChecked(false);
                    tengxunIcon.setBorderWidth(0);
                    tengxunIcon.setColour(Color.TRANSPARENT);

                    wechartRB.setChecked(false);
                    wechartIcon.setBorderWidth(0);
                    wechartIcon.setColour(Color.TRANSPARENT);

                    qqRB.setChecked(false);
                    qqIcon.setBorderWidth(0);
                    qqIcon.setColour(Color.TRANSPARENT);

                    // recreate the Tencent instance for QZone sharing
                    releaseTencent();
                    mTencent = Tencent.createInstance(QQ_AND_QZONE_APP_ID, getActivity());
                } else {
                    // to logout
                    logout(Type.QZone);
                }
                break;
            default:
                break;
        }
        // All five icons are redrawn because any of them may have changed above, including through
        // the nested calls.
        sinaIcon.invalidate();
        tengxunIcon.invalidate();
        wechartIcon.invalidate();
        qqIcon.invalidate();
        qzoneIcon.invalidate();
    }

    /**
     * Selects which platform logout resets.
     */
    private enum Type {
        Sina, Tencent, WeChart, QQ, QZone
    }

    /**
     * For Sina and Tencent Weibo the Frontia authorization is cleared, and only if that succeeds
     * is the current account unset and the icon reset; for the other three only the icon is reset.
     */
    private void logout(Type type) {
        if (type == Type.Sina) {
            boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.SINAWEIBO
                    .toString());
            if (result) {
                Frontia.setCurrentAccount(null);
                sinaIcon.setColour(Color.TRANSPARENT);
                sinaIcon.setBorderWidth(0);
                sinaIcon.invalidate();
            }
        } else if (type == Type.Tencent) {
            boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.QQWEIBO
                    .toString());
            if (result) {
                Frontia.setCurrentAccount(null);
                tengxunIcon.setColour(Color.TRANSPARENT);
                tengxunIcon.setBorderWidth(0);
                tengxunIcon.invalidate();
            }
        } else if (type == Type.WeChart) {
            wechartIcon.setColour(Color.TRANSPARENT);
            wechartIcon.setBorderWidth(0);
            wechartIcon.invalidate();
        } else if (type == Type.QQ) {
            qqIcon.setColour(Color.TRANSPARENT);
            qqIcon.setBorderWidth(0);
            qqIcon.invalidate();
        } else if (type == Type.QZone) {
            qzoneIcon.setColour(Color.TRANSPARENT);
            qzoneIcon.setBorderWidth(0);
            qzoneIcon.invalidate();
        }
    }

    /**
     * Passes Frontia share results to the share button. mButtonId is the checkbox id given by
     * shareSinaWeibo or shareQQWeibo; any other id gets no toast and no logout.
     */
    private class ShareListener implements FrontiaSocialShareListener {

        private int mButtonId;

        public ShareListener(int buttonId) {
            mButtonId = buttonId;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "share success");
            switch (mButtonId) {
                case R.id.sina_checkbox_btn:
                    AppUtils.toastShort(getActivity(), R.string.toast_message_sina_share_success);
                    break;
                case R.id.tenxun_checkbox_btn:
                    AppUtils.toastShort(getActivity(), R.string.toast_message_tencent_share_success);
                    break;
                default:
                    break;
            }
            // Success leaves the button at 100, so the next tap on it only resets it to idle.
            share.setProgress(100);
            share.setClickable(true);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            Log.e(TAG, "share errCode " + errCode);
            ApiErrorHandler.handler(getActivity(), APIError.ERROR_SHARE_FAILED);
            // Unchecking here re-enters onCheckedChanged, which runs logout again and resets
            // progress to 0; setting -1 afterwards is what keeps the error state visible.
            switch (mButtonId) {
                case R.id.sina_checkbox_btn:
                    logout(Type.Sina);
                    sinaRB.setChecked(false);
                    break;
                case R.id.tenxun_checkbox_btn:
                    logout(Type.Tencent);
                    tencentRB.setChecked(false);
                    break;
                default:
                    break;
            }
            share.setProgress(-1);
            share.setClickable(true);
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "cancel ");
            // A cancelled share returns the button to idle, not to the error state.
            share.setProgress(0);
            share.setClickable(true);
        }

    }
}
