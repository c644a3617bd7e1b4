/*
 * Shows the videos found for a page URL and lets the user choose one to download. onCreate reads
 * the page URL, title and any already-found videos from the intent. It then takes one of three
 * paths: a site-specific parser chosen by isSupportedUrl and parseUrl, the passed-in list shown
 * reversed, or a post to the parse server through requestParse. Each path fills the shared videos
 * list that the adapter reads, and refreshVideoList redraws it, while fetchVideoSizes probes
 * missing sizes on a background thread and markBiggestVideo flags the largest. The error view and
 * the load-more button both retry the server request, and a native ad is loaded when
 * AdConfig.canShowAdToday returns true.
 */
package videodownloader.free.downloader.com.downloaderone.down;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.app.log.LogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.re2j.Pattern;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.Fragment.AgentWebFragment;
import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.activity.TipsActivity;
import videodownloader.free.downloader.com.downloaderone.base.BaseActivity;
import videodownloader.free.downloader.com.downloaderone.base.ImageLoader;
import videodownloader.free.downloader.com.downloaderone.config.FacebookParser;
import videodownloader.free.downloader.com.downloaderone.config.InstagramParser;
import videodownloader.free.downloader.com.downloaderone.config.SiteFiveParser;
import videodownloader.free.downloader.com.downloaderone.config.SiteOneParser;
import videodownloader.free.downloader.com.downloaderone.config.SiteThreeParser;
import videodownloader.free.downloader.com.downloaderone.config.SiteTwoParser;
import videodownloader.free.downloader.com.downloaderone.config.UrlParser;
import videodownloader.free.downloader.com.downloaderone.config.VimeoParser;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.utils.CryptoUtils;
import videodownloader.free.downloader.com.downloaderone.utils.NetworkUtils;
import videodownloader.free.downloader.com.downloaderone.utils.ToastHelper;
import videodownloader.free.downloader.com.downloaderone.utils.UrlFilter;

public class ParseUrlActivity extends BaseActivity {

    @Bind(R.id.button_loadmore)
    Button loadMoreBtn;

    @Bind(R.id.down_recyclerview)
    RecyclerView recyclerView;

    @Bind(R.id.error_layout)
    View errorView;

    @Bind(R.id.header_view)
    View headerView;

    @Bind(R.id.imageview_red_tip)
    ImageView redTipImageView;

    @Bind(R.id.imageview_loading)
    ImageView loadingIV;

    @Bind(R.id.icon_navigation_right)
    RelativeLayout navigationRightBtn;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.icon_imageview)
    ImageView iconIv;

    @Bind(R.id.textview_name)
    TextView nameTv;

    /**
     * Built once, on the first refreshVideoList, around the same videos list object, so later
     * changes to that list appear after notifyDataSetChanged.
     */
    private ParseUrlAdapter adapter;

    private String websiteUrl;
    private String websiteTitle;

    /**
     * Read and changed on the UI thread, while the size-probing thread writes size into the models
     * it holds. New entries usually end up at the front, through reversal or add(0).
     */
    private ArrayList<VideoModel> videos;

    /**
     * Created in setupLoadingAnimation and started and ended by showLoading and hideLoading.
     */
    private ObjectAnimator loadingAnimator;

    // Found again from the first video on each markBiggestVideo pass, since the list may have
    // been reversed, cleared or added to since the last one.
    int biggestIndex = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_url);
        // Must be set before requestParse posts to AdConfig.serverParseUrl.
        AdConfig.serverParseUrl = NetworkUtils.getParseServerUrl();

        setupToolbar(toolbar, true, getString(R.string.title_download));
        if (AdConfig.canShowAdToday()) {
            loadNativeAd(R.id.container_admob_native, R.layout.adm_native_unfied_listitem, AdConfig.adKeyPrefix);
        }
        // Runs before any parse path, because showLoading starts this animator and would fail on a
        // null one.
        setupLoadingAnimation();
        // A failure here leaves the fields null; isSupportedUrl returns false for a null or empty
        // URL, and videos is then replaced with an empty list.
        try {
            websiteUrl = getIntent().getStringExtra("website");
            websiteTitle = getIntent().getStringExtra("website_title");
            videos = (ArrayList<VideoModel>) getIntent().getSerializableExtra("videos");
        } catch (Throwable e) {
        }

        // isSupportedUrl reads videos, so the Instagram and Facebook checks pass only when no
        // videos were passed in. For example, a facebook.com URL with three passed videos takes
        // the else branch and shows those three.
        if (isSupportedUrl(websiteUrl)) {
            if (videos == null) {
                videos = new ArrayList<>();
            }
            // parseUrl appends to videos, so passed-in entries stay unless the parsed source is a
            // player.vimeo.com/video link.
            parseUrl(websiteUrl);
        } else {
            if (videos != null && videos.size() > 0) {
                Collections.reverse(videos);
                // Flags using sizes already carried in the models, before any probe runs.
                markBiggestVideo();

                refreshVideoList();

                loadMoreBtn.setVisibility(View.VISIBLE);

                // Hands the thread a snapshot, so later adds or clears of videos do not disturb
                // its loop.
                fetchVideoSizes(new ArrayList<>(videos));
            } else {
                videos = new ArrayList<>();
                // The list is empty here, so a failed request shows the error layout instead of
                // the load-more button.
                requestParse(websiteUrl);
            }
        }
    }

    // Flags the video with the largest known size, comparing against the current biggest index.
    private void markBiggestVideo() {
        // A size below zero means unknown, since getContentLength returns -1 when the length is
        // absent. The flag is set only if at least one pair with both sizes known was compared.
        // Example: sizes [100, -1, 300] skip index 1 and move biggestIndex to 2; an unknown
        // current winner gives way to the next video, so [-1, 100, 300] also ends at 2.
        boolean foundBigest = false;
        biggestIndex = 0;
        // A single video is never flagged, because foundBigest can only turn true inside this
        // loop.
        if (videos.size() > 1) {
            // The loop starts at index 1, so the old flag on index 0 is cleared here.
            videos.get(0).bigest = false;
            for (int i = 1; i < videos.size(); i++) {
                VideoModel vm1 = videos.get(i);
                vm1.bigest = false;
                VideoModel vm2 = videos.get(biggestIndex);
                if (vm1.size >= 0 && vm2.size >= 0) {
                    foundBigest = true;
                    if (vm1.size > vm2.size) {
                        biggestIndex = i;
                    }
                } else if (vm2.size < 0) {
                    biggestIndex = i;
                }
            }
        }
        if (foundBigest) {
            videos.get(biggestIndex).bigest = true;
        }
    }

    /**
     * Runs on a plain background thread over a copy of the list, so the screen may change the
     * list meanwhile, and writes size straight into the shared models. Only
     * videos with size <= 0 are probed, and each probe posts a re-mark and redraw to the UI
     * thread.
     */
    private void fetchVideoSizes(final ArrayList<VideoModel> videos) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (videos != null && videos.size() > 0) {
                    for (VideoModel video : videos) {
                        try {
                            // Size 0 is probed as well as unknown sizes, and a video that came
                            // back -1 is probed again on any later call.
                            if (video.size <= 0) {
                                URL url = new URL(video.downUrl);
                                HttpURLConnection http = (HttpURLConnection) url
                                        .openConnection();

                                http.setRequestProperty("Accept", "*/*");
                                http.setRequestProperty("Accept-Encoding", "deflate,gzip");
                                // Sends the cookie held in AgentWebFragment.cookie with the
                                // request.
                                http.setRequestProperty("Cookie", AgentWebFragment.cookie);
                                http.connect();
                                // getContentLength gives -1 when the length is absent or larger
                                // than Integer.MAX_VALUE, and markBiggestVideo treats that as
                                // unknown.
                                int len = http.getContentLength();
                                http.disconnect();
                                // Written from this thread; the UI sees it through the posted
                                // redraw.
                                video.size = len;
                                // One redraw is posted per probed video, so three unknown sizes
                                // cause three re-marks.
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        markBiggestVideo();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }

    private void setupLoadingAnimation() {
        // One full turn every 650 ms, with no easing, repeating until end() is called.
        loadingAnimator = ObjectAnimator.ofFloat(loadingIV, "rotation", 0f, 360f);
        loadingAnimator.setDuration(650);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void requestParse(final String url) {
        try {
            // Returns without showing the loading or failure views, so the screen stays as it was.
            if (NetworkUtils.isRequestBlocked(downloader.instance)) {
                return;
            }

            // Any exception from here on is swallowed by the outer catch, and no loading or
            // failure view is shown.
            String encodeUrl = CryptoUtils.encrypt(url, UrlFilter.decodeParam(AdConfig.encodedAdKey));

            showLoading();
            // Tagging with this activity lets OkGo cancel the request by that tag.
            OkGo.<String>post(AdConfig.serverParseUrl).tag(this)
                    .params(UrlFilter.decodeParam("wwwparw"), encodeUrl)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            hideLoading();
                            try {
                                String body = response.body();
                                if (!TextUtils.isEmpty(body)) {
                                    // Results are appended to what is already listed. With two
                                    // earlier videos and an empty array from the server, size is
                                    // still 2, so the list refreshes and no failure shows.
                                    parseVideoList(body);
                                    if (videos.size() > 0) {
                                        refreshVideoList();
                                        loadMoreBtn.setVisibility(View.GONE);
                                    } else {
                                        showParseFailure(url);
                                    }
                                } else {
                                    showParseFailure(url);
                                }
                            } catch (Throwable e) {
                                showParseFailure(url);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            showParseFailure(url);
                        }
                    });
        } catch (Throwable e) {
        }
    }

    // The server answers with "<prefix>###<json array of videos>".
    private void parseVideoList(String body) throws JSONException {
        if (!TextUtils.isEmpty(body)) {
            // Only parts[1] is read, so a body with no separator adds nothing, and the caller then
            // reports failure if the list is empty.
            String[] parts = body.split("###");

            if (parts.length > 1) {
                // Throws JSONException on an invalid array, which requestParse catches.
                JSONArray arr = new JSONArray(parts[1]);
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        // optJSONObject gives null for entries that are not objects, and that null
                        // is passed to VideoModel.
                        JSONObject jsonObject = arr.optJSONObject(i);
                        VideoModel video = new VideoModel(jsonObject);
                        // Inserting at the front reverses the server order ahead of older entries:
                        // server [a, b] with existing [x] gives [b, a, x].
                        videos.add(0, video);
                    }
                }
            }
        }
    }

    private void refreshVideoList() {
        try {
            if (videos.size() > 0) {
                // The header shows the icon and name of the first video, which is the newest entry
                // after reversal or front insertion.
                VideoModel videoModel = videos.get(0);
                ImageLoader.with(this).load(videoModel.iconUrl).placeholder(R.mipmap.video_placholder).into(iconIv);
                nameTv.setText(videoModel.name);

                recyclerView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }

            // The layout manager and adapter are attached only once; later calls only notify.
            if (adapter == null) {
                adapter = new ParseUrlAdapter(this, videos);
                recyclerView.setLayoutManager(new LinearLayoutManager(ParseUrlActivity.this));
                recyclerView.setAdapter(adapter);
            }
            // Runs even when the list is empty, so a cleared list redraws as empty.
            adapter.notifyDataSetChanged();
        } catch (Throwable e) {
        }
    }

    @OnClick(R.id.error_layout)
    public void errorClick() {
        errorView.setVisibility(View.GONE);
        // Retries through the server even when the URL has a site parser.
        requestParse(websiteUrl);
    }

    @OnClick(R.id.icon_navigation_right)
    public void helpClick() {
        Intent intent = new Intent(ParseUrlActivity.this, TipsActivity.class);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.navigation_btn_download_manager)
    public void openDownloadManagerActivity() {
        Intent intent = new Intent(ParseUrlActivity.this, DownloadAllActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button_loadmore)
    public void loadMoreClick() {
        requestParse(websiteUrl);
        // Hidden right after the request starts; showParseFailure shows it again if the request
        // fails while videos are listed.
        loadMoreBtn.setVisibility(View.GONE);
    }


    private void showParseFailure(String url) {
        hideLoading();

        // The error layout appears only when nothing is listed; otherwise the listed videos stay
        // and load-more is offered again.
        if (videos == null || videos.size() == 0) {
            headerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            loadMoreBtn.setVisibility(View.VISIBLE);
        }
        // The toast shows in both cases.
        ToastHelper.showShortToast(this, R.string.title_not_support_download);
    }

    private void showLoading() {
        loadingIV.setVisibility(View.VISIBLE);
        loadingAnimator.start();
    }

    private void hideLoading() {
        loadingIV.setVisibility(View.GONE);
        // end() jumps the rotation to its final value and stops the repeat.
        loadingAnimator.end();
    }

    public boolean isSupportedUrl(String url) {
        boolean supported = false;
        // Checks run in a fixed order, and the first match decides. Each check also needs its
        // AdConfig switch equal to 1.
        if (!TextUtils.isEmpty(url)) {
            if (isSiteOneUrl(url)) {
                supported = true;
            } else if (isSiteTwoUrl(url)) {
                supported = true;
            } else if (isSiteThreeUrl(url)) {
                supported = true;
            } else if (isInstagramUrl(url) && (videos == null || videos.size() == 0)) {
                supported = true;
            } else if (isFacebookUrl(url) && (videos == null || videos.size() == 0)) {
                supported = true;
            } else if (isSiteFiveUrl(url)) {
                supported = true;
            } else if (isVimeoUrl(url)) {
                supported = true;
            }
        }
        return supported;
    }

    public void parseUrl(String url) {
        // Uses the same order as isSupportedUrl, so the parser matches the check that passed
        // there.
        UrlParser cloudUrlParser = null;
        if (isSiteOneUrl(url)) {
            cloudUrlParser = new SiteOneParser();
        } else if (isSiteTwoUrl(url)) {
            cloudUrlParser = new SiteTwoParser();
        } else if (isSiteThreeUrl(url)) {
            cloudUrlParser = new SiteThreeParser();
        } else if (isInstagramUrl(url)) {
            cloudUrlParser = new InstagramParser();
        } else if (isFacebookUrl(url)) {
            cloudUrlParser = new FacebookParser();
        } else if (isSiteFiveUrl(url)) {
            cloudUrlParser = new SiteFiveParser();
        } else if (isVimeoUrl(url)) {
            cloudUrlParser = new VimeoParser();
        }

        // With no match, nothing happens: no loading view, and no failure message.
        if (cloudUrlParser != null) {
            showLoading();
            cloudUrlParser.parse(url, websiteTitle, new UrlParser.Callback() {
                @Override
                public void onParsed(String sourceUrl, CopyOnWriteArrayList videoModels) {
                    hideLoading();
                    if (videoModels != null && videoModels.size() > 0) {
                        // A player link replaces every earlier entry instead of adding to them.
                        if (sourceUrl.contains("player.vimeo.com/video")) {
                            videos.clear();
                        }
                        videos.addAll(videoModels);
                        if (videos != null && videos.size() > 1) {
                            // Existing [a] plus parsed [b, c] gives [a, b, c], reversed to [c, b,
                            // a], so the parsed videos lead.
                            Collections.reverse(videos);
                        }

                        refreshVideoList();
                        // On this path, the largest flag is set only by the probe callbacks, which
                        // run only for videos whose size is 0 or below.
                        fetchVideoSizes(new ArrayList<>(videos));

                        loadMoreBtn.setVisibility(View.GONE);
                    } else {
                        showParseFailure(sourceUrl);
                    }
                }
            });
        }
    }

    public static boolean isSiteOneUrl(String url) {
        // Passes only when both the decoded substring is present and the switch is 1. A null url
        // throws here.
        return url.contains(UrlFilter.decodeUrl("c2c2d3d3d3LnBvcm5odWIuY29tL3ZpZXdfdmlk!?ZW8="))
                && AdConfig.siteOneSwitch == 1;
    }

    public static boolean isSiteTwoUrl(String url) {
        return (url.contains(UrlFilter.decodeUrl("hnbvc6eHZpZGVvcy5jb20vdmlk!?ZW8=")) ||
                url.contains(UrlFilter.decodeUrl("c67ykdeG54eC5jb20vdmlkZ!?W8=")))
                && AdConfig.siteTwoSwitch == 1;
    }

    public static boolean isSiteThreeUrl(String url) {
        return url.contains(UrlFilter.decodeUrl("mcoaiseW91cG9ybi5jb20vd2F0Y!?2g=")) && AdConfig.siteThreeSwitch == 1;
    }

    public static boolean isInstagramUrl(String url) {
        return url.contains("instagram.com") && AdConfig.instagramSwitch == 1;
    }

    public static boolean isFacebookUrl(String url) {
        return url.contains("facebook.com") && AdConfig.facebookSwitch == 1;
    }

    public static boolean isSiteFiveUrl(String url) {
        return url.contains(UrlFilter.decodeUrl("JUWw8aZGFpbHltb3Rpb24uY29tL3Zp!?ZGVv")) && AdConfig.siteFiveSwitch == 1;
    }

    public static boolean isVimeoUrl(String url) {
        return url.contains(UrlFilter.decodeUrl("iuo08xdmltZW8uY29tL!?w==")) && AdConfig.vimeoSwitch == 1 && Pattern.compile("/vimeo.com/([0-9]+)").matcher(url).find();
    }

    public void loadNativeAd(final int containerId, final int layoutId, String adKey) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, adKey);
            // The container stays hidden until this listener fires with an ad.
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    populateNativeAd(unifiedNativeAd, containerId, layoutId);
                }
            });

            // Video ads start with sound off.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogHelper.log("admob", "load native ad Failed: " + errorCode);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Each click is counted through AdConfig.recordAdClick.
                    AdConfig.recordAdClick();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            };

            AdLoader adLoader = builder.withAdListener(adListener).build();

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();

            // Any failure while building or loading is swallowed, so no ad shows and the screen is
            // unaffected.
            adLoader.loadAd(adRequest);
        } catch (Throwable e) {
        }
    }

    public void populateNativeAd(UnifiedNativeAd unifiedNativeAd, int containerId, int layoutId) {
        if (unifiedNativeAd == null) {
            return;
        }
        try {
            // Made visible only here, once an ad has loaded.
            FrameLayout container = findViewById(containerId);
            container.setVisibility(View.VISIBLE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(layoutId, null);

            bindNativeAdView(unifiedNativeAd, adView);

            // Each loaded ad adds another view to the container.
            container.addView(adView);
        } catch (Throwable e) {
            LogHelper.logError(e);
        }
    }

    public void bindNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            // The media and icon views are optional in the layout; headline, body and
            // call-to-action are assumed present.
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            }

            if (adView.findViewById(R.id.adm_con) != null) {
                adView.setIconView(adView.findViewById(R.id.adm_con));
            }
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            if (unifiedNativeAd.getCallToAction() == null) {
                // INVISIBLE keeps the button's space in the layout, while a missing icon uses GONE
                // and frees its space.
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() == null) {
                if (adView.getIconView() != null) {
                    adView.getIconView().setVisibility(View.GONE);
                }
            } else {
                if (adView.getIconView() != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }

            if (unifiedNativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            }

            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }

            // Called last, after every asset view has been set and filled.
            adView.setNativeAd(unifiedNativeAd);
        } catch (Throwable e) {
        }
    }
}
