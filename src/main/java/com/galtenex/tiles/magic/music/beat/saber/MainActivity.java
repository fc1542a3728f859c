/*
 * Hosts the Unity game and gives it Android helpers: it gathers paths of .mp3 files into the
 * shared static musics list, either from a media-store query or from a recursive directory walk
 * with a size filter, and the game reads the list back by index. It also checks and requests the
 * read-storage permission, reads the SIM and locale country, reads free disk space and tracks the
 * display notch. It drives a rewarded interstitial ad through a load, show, dismiss and reload
 * cycle that retries failed loads with growing delays. Results go back to the game through
 * UnityPlayer.UnitySendMessage to the AdsManager and UIRoot objects, while app-open ad settings
 * are written into MyApplication.appOpenManager.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/**
 * The Unity player is created by the superclass in onCreate; the public instance methods here take
 * plain values and return plain values so they can be used from the game side.
 */
public class MainActivity extends UnityPlayerActivity  {

    /**
     * hasNotch and heightNotch are written by the insets listener set up in InitScreen; they stay
     * false and 0 below API 28 or before the first insets arrive.
     */
    private boolean hasNotch = false;
    private int heightNotch = 0;
    /**
     * Holds absolute file paths; MediaStore, LoadMusic and newclip replace the list, recursionFile
     * appends to it, and getMusic and listcount read it, so every instance shares the same
     * contents.
     */
    public static ArrayList<String> musics = new ArrayList<String>();
    public static ArrayList<String> images = new ArrayList<String>();
    /**
     * Static, so it survives recreation of the activity within one process; GetPermission clears
     * it after the first denied check.
     */
    public static Boolean firstTime = true;

    /**
     * Set by SetOtherChannel; the value "423C" stops onAdFailedToLoad from scheduling a retry or
     * notifying the game.
     */
    String OtherChannel;
    private boolean isColdStart;
    private RewardedInterstitialAd rewardedInterstitialAd;

    String TAG = "MainActivityInterReward";
    private int loadCntWhenFail = 0;
    /**
     * True after onAdLoaded; set back to false after a load failure, a dismissal or a failed show.
     */
    boolean interRewardAdLoaded = false;
    /**
     * Exponent of the retry delay in onAdFailedToLoad; onAdLoaded leaves it unchanged, so a later
     * failure continues the sequence.
     */
    int loadTimes = 0;


    /**
     * appId feeds the Bigo config in InitBigoAds; interRewardAdUnitId is the unit that loadAd
     * requests.
     */
    private String appId = "YOUR_BIGO_APP_ID";
    private String interRewardAdUnitId = "YOUR_INTER_REWARD_AD_UNIT_ID";

    // add shortcut on desktop
    public void creatShortCut(){
        // Pins a launcher shortcut that opens this activity; when the launcher cannot pin
        // shortcuts nothing happens and no result is reported.
        addShortCutCompact(this, MainActivity.class);
    }

    /**
     * Output puts a dot between the number and the unit letter, and isdax reads the whole number.
     * Units step by powers of 1024, for example 1536 gives "1.50.K" and 3221225472 gives "3.00.G".
     */
    public static String FormetFileSize(long fileS) {// format file size  long-->String

        // The pattern gives two decimals and no leading zero, and it uses the default locale's
        // separator, so in a comma locale 1536 bytes gives "1,50.K".
        DecimalFormat df = new DecimalFormat("#.00");

        String fileSizeString = "";

        // Boundaries are 1024, 1024 squared and 1024 cubed; a size of exactly 1048576 falls into
        // the next branch and gives "1.00.M", and negative sizes land in the byte branch.
        if (fileS < 1024) {

            fileSizeString = df.format(fileS) + ".B";

        } else if (fileS < 1048576) {

            fileSizeString = df.format((double) fileS / 1024) + ".K";

        } else if (fileS < 1073741824) {

            fileSizeString = df.format((double) fileS / 1048576) + ".M";

        } else {

            fileSizeString = df.format((double) fileS / 1073741824) + ".G";

        }

        return fileSizeString;

    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static ArrayList<String> MediaStore(Context context) throws IOException {//return music list
        // The list is replaced, not cleared, so the returned list and the static field are the
        // same object afterwards.
        musics = new ArrayList<String>();
        // With a null projection every column comes back; getColumnIndexOrThrow throws if the DATA
        // column is absent.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");

        if (c != null) {
            while (c.moveToNext()) {
                String data = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (data.endsWith(".mp3")){
                    musics.add(data);
                }
            }
            c.close();
        }
        return musics;
    }

    /**
     * Builds a shortcut with the fixed id "app icon", the app label and the app icon, then asks
     * the launcher to pin it; any exception from the request is swallowed.
     */
    public static  void addShortCutCompact(Context context, Class main) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }

        Intent intent = new Intent(context, main);

        // The platform shortcut builder rejects intents that have no action, so one is set even
        // though the target class is explicit.
        intent.setAction(Intent.ACTION_VIEW);
        IconCompat icon = IconCompat.createWithBitmap(getBitmap(context)) ;
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "app icon")
                .setIcon(icon)
                .setShortLabel(getAppName(context))
                .setIntent(intent).build();
        // The callback is a broadcast PendingIntent for an empty Intent with request code 0, so
        // nothing in this class receives it.
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            ShortcutManagerCompat.requestPinShortcut(context, info, shortcutCallbackIntent.getIntentSender());
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns the launcher label of this package, or "short cut" if the package lookup throws.
     */
    private static synchronized  String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        String appName;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appName = pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = "short cut";
        }
        return appName;
    }



    /**
     * Adaptive icons are not BitmapDrawable, so on API 26+ their background and foreground are
     * flattened into a new ARGB_8888 bitmap at the layers' intrinsic size; other icons are cast to
     * BitmapDrawable.
     */
    public static synchronized Bitmap getBitmap(Context context){

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0
            if (d instanceof AdaptiveIconDrawable) {

                // Array order is draw order in a LayerDrawable, so the background goes first and
                // the foreground is painted over it.
                Drawable[] layers=new Drawable[2];
                layers[0] =  ((AdaptiveIconDrawable) d).getBackground();
                layers[1] =  ((AdaptiveIconDrawable) d).getForeground();
                LayerDrawable layerDrawable =new LayerDrawable(layers);
                bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(),
                        layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The bounds must cover the whole canvas, or the layers draw at zero size and the
                // bitmap stays blank.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
            } else {
                bitmap = ((BitmapDrawable) d).getBitmap();
            }

            return bitmap;
        }

        return ((BitmapDrawable) d).getBitmap();

    }


    /**
     * Index lookups throw IndexOutOfBoundsException outside 0 to size minus 1.
     */
    public static  String getImage(int i){
        return images.get(i);
    }

    public static  String getMusic(int i){
        return musics.get(i);
    }

    /**
     * The argument picks the scan root: 0 the data directory, 1 the public Music folder, 2
     * external storage, 3 the system root; any other value scans nothing. Matches are appended
     * without clearing, and the shared musics list is returned.
     */
    public static ArrayList<String> getimages(int i) throws IOException {
        switch(i){
            case 0:
                recursionFile(Environment.getDataDirectory());
                break;
            case 1:
                    File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                    Log.e("di",musicDir.getName());
                recursionFile(musicDir);
                break;
            case 2:
                    File storageDir = Environment.getExternalStorageDirectory();
                    Log.e("di",storageDir.getName());
                    recursionFile(storageDir);
                break;
            case 3:
                File rootDir = Environment.getRootDirectory();
                Log.e("di",rootDir.getName());
                recursionFile(rootDir);
                break;
        }
        return musics;
    }

    public static Boolean isdax(long size){

        int limit = 20;
        // The check reads only the whole number at the start of the FormetFileSize text, up to its
        // decimal dot or comma, so the unit letter plays no part: 5242880 bytes gives "5.00.M" and
        // 5 <= 20 passes, while 500 bytes gives "500.00.B" and fails. 0 bytes gives ".00.B", read as 0.
        Log.e("\ufffd\ufffd\ufffd\ufffd", Integer.toString(MainActivity.FormetFileSize(size).split("\\.").length));
        Log.e("\ufffd\ufffd\u0421",MainActivity.FormetFileSize(size));
        // Splitting on any non-digit leaves the leading digits as the first piece, and the "0"
        // prefix turns an empty piece into a number. In practice a 15 MB file ("15.00.M") passes,
        // a 25 MB file and a 500 KB file fail, and so do sizes of 21 bytes to 1023 bytes.
        if(Integer.parseInt("0" + MainActivity.FormetFileSize(size).split("\\P{Nd}")[0])<=limit)
            return true;
        return false;

    }

    /**
     * Size of the shared list after the last load or scan.
     */
    public static int listcount(){
        return MainActivity.musics.size();
    }

    /**
     * Walks the tree depth first; listFiles returns null for a plain file or an unreadable
     * directory, which ends that branch without error. Each .mp3 whose size passes isdax is
     * appended to musics in the order the directory lists it.
     */
    public static void recursionFile(File file)throws IOException {
        File[] files = file.listFiles();// get list of files

        if (files == null){
            return ;// not a readable directory
        }else{
            Log.e("filepath",String.valueOf(files.length));
            for (File child:files) {
                if (child.isDirectory()){
                    recursionFile(child);// recursion
                }else{
                    Log.e("filename",child.getName());
                    if(child.getName().endsWith(".mp3") && isdax(child.length())) {
                        MainActivity.musics.add(child.getAbsolutePath());
                        Log.e("path",MainActivity.musics.size()+"  "+child.getAbsolutePath());
                    }
                }
            }
            return ;
        }
    }

    public boolean CheckPeimission(String permission) {
        if (PermissionChecker.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * With no SIM the ISO code is usually empty, which gives false.
     */
    public boolean HaveSimtogetIP(){//通过SIM卡来判断当前的设备是否在中国
        TelephonyManager telephonyManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getSimCountryIso().toUpperCase();
        if("CN".equals(countryCode))
        {
            return true;
        }
        return false;
    }
    public boolean DeviceTogetIP(){//通过设备语言环境来判断当前的设备是否在中国
        // Uses the country of the configuration's primary locale, not the SIM or network.
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        if("CN".equals(country))
        {
            return true;
        }
        return false;
    }

    /**
     * Reports available bytes on the data partition in whole MiB, rounded down (1.5 MiB gives 1);
     * any error gives -1.
     */
    public long GetFreeDiskSpace() {
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
                return statFs.getAvailableBytes() / (1024 * 1024);
        } catch (Throwable e) {
        }
        return -1;
    }

    public boolean GetPermission1(){
        Log.e("GetPermission1", "GetPermission1");
        // Unlike GetPermission, this only reads the state and never touches firstTime.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public int GetPermission(){// returns 1 when granted, 0 when not granted but still requestable, -1 when the request can no longer be shown
        Log.e("GetPermission", "GetPermission");
        Boolean isgranted = false;

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isgranted = true;

        } else {
            // On the very first denial the system has not yet shown a dialog, so
            // shouldShowRequestPermissionRationale is false; firstTime keeps that case at 0.
            // Trace: first denied check returns 0 and clears firstTime; later, rationale true
            // returns 0; rationale false returns -1.
            if (firstTime == true || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
            isgranted = false;
            }
            else {
                isgranted = false;

                return (-1);

            }
            firstTime = false;
        }

        if(isgranted){
            return 1;
        }
        else{
            return 0;
        }
    }

    /**
     * Uses request code 100; onRequestPermissionsResult acts only on code 102, so a grant here
     * sends nothing to the game.
     */
    public void RequestPersmission(String permission) {
        if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // request permission
            ActivityCompat.requestPermissions(this, new String[]{
                            permission
                    },
                    100);
        }
    }

    public void LoadMusic(int i) throws IOException{

        // getimages returns the same shared list it appended to, so this assignment keeps the
        // appended results.
        musics = getimages(i);
    }

    public boolean HasNotch(){
        return hasNotch;
    }

    public int GetNotchHeight(){
        return heightNotch;
    }

    public void InitScreen(){
        // Fullscreen is set first; the notch values are filled in later, when insets are applied.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The notch is read from the display cutout each time the window gets its insets.
            this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    hasNotch = cutout != null;
                    heightNotch = hasNotch ? cutout.getSafeInsetTop() : 0;
                    // Handing the insets to the view's default handling keeps normal layout while
                    // only reading the cutout.
                    return view.onApplyWindowInsets(insets);
                }
            });
        }
    }

    /**
     * Opens the root system settings screen with request code 0; this class defines no
     * onActivityResult, so the return is not observed.
     */
    public void OpenSetting(){
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(intent, 0);

    }


    /**
     * Same intent and request code as OpenSetting.
     */
    public void RequestNetworkSet(){
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(intent, 0);
    }

    public void HideMrec(){

    }
    public void ShowMrec(){

    }

    public void SetFirstShowOpenAd(boolean needforshow)
    {
        // Writes straight into the application's shared app-open manager, so the setting applies
        // to every activity it serves.
        MyApplication.appOpenManager.needFirstShowOpenAd = needforshow;
    }

    /**
     * Returns "ERROR" when the SIM state is unknown or absent; every other state, such as a locked
     * SIM, counts as present and gives the upper-cased SIM country ISO code.
     */
    public String GetSimCountryCode()
    {
        String result="ERROR";
        int hasSIM = 0;
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getSimState())
        {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                hasSIM = 0;
                break;
            default:
                hasSIM = 1;
                break;
        }
        Log.d("GetSimCountryCode SIM", (hasSIM != 0) ? "有SIM卡" : "无SIM卡");

        if(hasSIM != 0) result = telephonyManager.getSimCountryIso().toUpperCase();
        Log.d("GetSimCountryCode Java", result);
        return result;
    }

    public void SetOpenAdWaitTime(int newwaittime)
    {
        // The value is stored unchanged; its unit is whatever the manager's adWaitSeconds expects.
        MyApplication.appOpenManager.adWaitSeconds = newwaittime;
    }

    public void SetNeedShowOpenAd(boolean isneed)
    {
        MyApplication.appOpenManager.needShowOpenAd = isneed;
    }

    public void SetWarmStart()
    {
        // isColdStart is set to true in onCreate, so it reads true until this is called on the
        // current instance.
        isColdStart = false;
    }

    public boolean GetIsColdStart()
    {
        return isColdStart;
    }

    public void ShowOpenAds()
    {
        Log.e("ShowOpenAds", "ShowOpenAds");
        // Unlike the setters above, this checks for a missing manager before use.
        if (MyApplication.appOpenManager != null) {
            MyApplication.appOpenManager.showAdIfAvailable();
        }
    }

    public void SetUnityAdMetaData()
    {
    }
    public void VerveOffest()
    {
    }

    public void loadAd()
    {
        // Unity calls come from its own thread; the load is made on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call starts a fresh load; a new InterRewardAdLoadCallback stores the result
                // into rewardedInterstitialAd when it arrives.
                RewardedInterstitialAd.load(MainActivity.this, interRewardAdUnitId,
                        new AdRequest.Builder().build(), new InterRewardAdLoadCallback(MainActivity.this));
            }
        });
    }

    /**
     *
     * @param data  其他渠道
     */
    public void SetOtherChannel(String data) {
        // Only the value "423C" changes behaviour, in onAdFailedToLoad.
        OtherChannel = data;
        Log.d(TAG, data);
    }

    public void ShowInterRewardAd() {
        Log.i(TAG, "ShowInterRewardAd");
        Log.i(TAG, "[AdsManager] RewardedInterstitialAd show");
        // Resets the failure counter even when no ad is ready.
        loadCntWhenFail = 0;
        // Without a loaded ad this returns silently, sending nothing to the game.
        if (rewardedInterstitialAd == null) {

            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedInterstitialAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d(TAG, "The user earned the reward.");
                        // The game's AdsManager gets the reward event with an empty argument.
                        UnityPlayer.UnitySendMessage("AdsManager", "OnUserEarnedReward", "");
                    }
                });
            }
        });
    }

    /**
     * 「弹窗式广告」 全屏展示的回调
     */
    private class FullScreenAdCallback extends FullScreenContentCallback {
        final InterRewardAdLoadCallback callback;
        FullScreenAdCallback(InterRewardAdLoadCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i(callback.activity.TAG, "onAdDismissedFullScreenContent");
            UnityPlayer.UnitySendMessage("AdsManager", "OnDismissedFullScreenContent", "");
            // Dismissal preloads the next ad; the load is asynchronous, so the flag is cleared now
            // and onAdLoaded later sets it back to true.
            callback.activity.loadAd();
            callback.activity.interRewardAdLoaded = false;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.i(callback.activity.TAG, "onAdFailedToShowFullScreenContent");
            // A failed show does not start a new load.
            UnityPlayer.UnitySendMessage("AdsManager", "OnInterRewardFailedToShowFullScreen", "");
            callback.activity.interRewardAdLoaded = false;
        }


        @Override
        public void onAdShowedFullScreenContent() {
            Log.i(callback.activity.TAG, "onAdShowedFullScreenContent");
            UnityPlayer.UnitySendMessage("AdsManager", "OnInterRewardShowed", "");
        }
    }

    /**
     * 重写 「弹窗式广告」 加载完成的回调函数
     */
    private class InterRewardAdLoadCallback extends RewardedInterstitialAdLoadCallback {
        final MainActivity activity;
        InterRewardAdLoadCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            activity.rewardedInterstitialAd = rewardedInterstitialAd;
            activity.interRewardAdLoaded = true;
            // The content callback is attached at load time so show, dismiss and failure events
            // reach the game when the ad is later shown.
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this));
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Handle the error.
            Log.e(activity.TAG, "onAdFailedToLoad");
            activity.interRewardAdLoaded = false;
            // For this channel the method returns before the retry and before the
            // OnInterRewardLoadFail message.
            if("423C".equals(activity.OtherChannel)) return;

            //--------------指数衰减重试-------------
            double sleepTime = Math.pow(2, activity.loadTimes);
            activity.loadTimes++;
            if (sleepTime > 64) {
                sleepTime = 1;
                activity.loadTimes = 0;
            }

            // The Handler is bound to the looper of the thread that delivers this callback.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    activity.loadAd();
                }

            }, (long) sleepTime * 1000);


            // Sent after the retry is scheduled, so the game is told even while a reload is
            // pending.
            UnityPlayer.UnitySendMessage("AdsManager", "OnInterRewardLoadFail", "");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void myRequestPersmission(){
        Log.e("whyyyyyyyyyyyyyyyyyyyyy", "myRequestPersmission: " );
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    102);
        }
    }

    public void InitBigoAds() {
        // The listener is empty, so the game is not told when initialization finishes.
        BigoAdSdk.InitListener initListener = new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
            }
        };
        AdConfig config =new AdConfig.Builder()
                .setAppId(appId)
                .build();
        BigoAdSdk.initialize(getApplicationContext(), config, initListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void newclip() throws IOException {

        // Uses the application context for the query; the returned list also becomes the shared
        // musics list.
        musics = MediaStore(this.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Unity", "MainActivity On Create");

        // Set before super.onCreate so the Unity player is created in portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);


        this.InitScreen();

        InitBigoAds();


        // The app-open manager is handed this activity before any fetch below, since it shows ads
        // over its current activity.
        MyApplication.appOpenManager.currentActivity = MainActivity.this;

        isColdStart = true;

        SetUnityAdMetaData();

        VerveOffest();

        // onCreate already runs on the UI thread, so this runs at once and the 200 ms sleep delays
        // the rest of onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    if (MyApplication.appOpenManager != null) {
                        MyApplication.appOpenManager.fetchAd();
                    }
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        });

        // fetchAd runs a second time once the ads SDK finishes initializing, so up to two fetches
        // are issued at startup.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.appOpenManager != null) {
                            MyApplication.appOpenManager.fetchAd();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        // Both picture-in-picture and multi-window changes ask the game's UIRoot to adjust its
        // canvas to the new window size.
        UnityPlayer.UnitySendMessage("UIRoot", "ModifyCanvasMatch", "");
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        UnityPlayer.UnitySendMessage("UIRoot", "ModifyCanvasMatch", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("pkpkpk", "dd: " + requestCode);
        // Only a grant for request code 102 is acted on; denials and code 100 send nothing to the
        // game.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 102) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    UnityPlayer.UnitySendMessage("UIRoot", "OpenDIYSearchWndDirect", "ss");
                }
            }
        }
    }

}
