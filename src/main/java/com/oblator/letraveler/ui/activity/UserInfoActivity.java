/*
 * Shows and edits the logged-in user's profile (portrait, nickname, sex, birthday and account).
 * onCreate reads the login-flow flag from the intent, takes the user from
 * LoginUserUtils.mLoginUser, binds the views and builds the picker lists. Clicks then open pickers
 * and dialogs whose callbacks update the view, the shared LoginUserUtils.mLoginUser and its stored
 * record through DaoSessionManager. A new portrait comes from the camera or the album, passes
 * through a 200x200 crop and is saved as a JPEG file whose path becomes the portrait. Leaving the
 * screen sets LocalFileUpdateUtils.isUserUpdate and sends the profile with commitUserInfo, and
 * logging out also clears the shared login user.
 */
package com.oblator.letraveler.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.log.Logger;
import app.ui.fragment.NickNameDialog;
import androidx.fragment.app.DialogFragment;
import com.oblator.letraveler.ui.fragment.utils.FragmentPickerUtil;
import common.base.ui.widget.statusbar.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.network.callback.BaseCallback;
import com.oblator.letraveler.network.login.dsnetwork.HyNetWork;
import com.oblator.letraveler.network.login.dsnetwork.request.CommitUserInfo;
import com.oblator.letraveler.network.result.ObjectResult;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.utils.HyFileUtils;
import com.oblator.letraveler.utils.ImageUtils;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;
import com.oblator.letraveler.utils.LoginUserUtils;
import com.oblator.letraveler.utils.TimeUtil;
import com.oblator.letraveler.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 用户资料页
 * 为用户个人信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in readLoginFlag, which must run before initViews, because initViews
     * hides the back row and relabels the bottom row when this is true.
     */
    public boolean isLoginUser = false;//从登录界面进来标志
    public  RelativeLayout backLayout;
    /**
     * Taken from LoginUserUtils.mLoginUser in loadCurrentUser, so edits made through this field
     * change the shared login user too; it stays null when nobody is logged in.
     */
    public LeUser user = null;
    /**
     * Holds the stored portrait URL after initViews, and after a crop it holds the local path of
     * the newest saved JPEG.
     */
    public String userPortraitUrl = null;
    public ImageView userPortrait;
    public TextView userSex;
    public TextView nextText;
    public TextView userBirth;
    public TextView userAccount;
    public String nickname = null;
    public TextView userName;
    /**
     * Current sex code, shown through LeUser.USER_SEX_MALE and later overwritten by the sex
     * picker's chosen position.
     */
    public int user_sex = 1;
    public String[] userSexItems;
    public List<String> itemsYear;
    public List<String> itemsMonth;
    public List<String> itemsDay;
    /**
     * Two-digit strings, so a parsed birthday month or day must be zero-padded before indexOf can
     * find it in these lists.
     */
    public String[] monthValue = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    public String[] dayValue = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
            "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    public List<String> itemsSex;

    /**
     * Starts this screen; isLogin marks the first-login flow, which changes the back and bottom
     * rows.
     */
    public static void start(Context context,boolean isLogin) {
        context.startActivity(createIntent(context,isLogin));
    }

    /**
     * The extra key must match the one that readLoginFlag reads.
     */
    public static Intent createIntent(Context context,boolean isLogin) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("IS_LOGIN_USER", isLogin);
        return intent;
    }

    /**
     * Copies every profile field of the global login user into a CommitUserInfo request and sends
     * it through HyNetWork. It reads LoginUserUtils.mLoginUser directly, so that reference must be
     * non-null when this runs.
     */
    public final void commitUserInfo(){
        CommitUserInfo userInfo = new CommitUserInfo();
        userInfo.setBirthday(LoginUserUtils.mLoginUser.userBirth);
        userInfo.setSexCode(LoginUserUtils.mLoginUser.userSex);
        userInfo.setNickname(LoginUserUtils.mLoginUser.userName);
        userInfo.setUsername(LoginUserUtils.mLoginUser.userAccount);
        userInfo.setPortraitUrl(LoginUserUtils.mLoginUser.userPortrait);

        // The callback only logs a non-null result, and onError has an empty body, so the screen
        // does not react to the outcome.
        HyNetWork.getInstance(this).commitUserInfo(userInfo, new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result != null) {
                    Logger.log("commitInfo result :" + result.toString());
                    result.getResultCode();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * The order matters here. commitUserInfo reads every field of LoginUserUtils.mLoginUser while
     * it builds the request, so it must run before that reference is cleared at the end. The user
     * is saved with the login flag off before the reference is dropped.
     */
    public final void logOut(){

        /**
         * 执行退出操作
         */
        commitUserInfo();
        // Set before the user is saved so that other code checking
        // LocalFileUpdateUtils.isUserUpdate sees the profile as changed.
        LocalFileUpdateUtils.isUserUpdate = true;
        LoginUserUtils.mLoginUser.setLogin(false);
        DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
        LoginUserUtils.mLoginUser = null;
        finish();
    }

    public final void readLoginFlag(){
        // A missing extra reads as false, which gives the normal profile-editing mode.
        isLoginUser = getIntent().getBooleanExtra("IS_LOGIN_USER", false);
    }

    /**
     * Leaves user null when no one is logged in, and initViews then skips filling the fields.
     */
    public final void loadCurrentUser(){
        //获取用户当前的信息
        if (LoginUserUtils.mLoginUser != null){
            user = LoginUserUtils.mLoginUser;
        }
    }

    /**
     * Builds the lists that showSexDialog and showBirthPicker index into; the pickers return
     * positions in these same lists.
     */
    public final void initPickerData(){
        userSexItems = new String[]{
                getString(R.string.hy_st_info_female),
                getString(R.string.hy_st_info_male)

        };
        itemsSex = Arrays.asList(userSexItems);
        // The year list holds 101 entries, oldest first: index 0 is the current year minus 100 and
        // index 100 is the current year, so a birthday older than that range has no index.
        int year= Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
        itemsYear = new ArrayList<>();
        for (int i = 100; i >= 0; i--) {
            itemsYear.add((year - i) + "");
        }
        itemsMonth = Arrays.asList(monthValue);
        itemsDay = Arrays.asList(dayValue);
    }

    /**
     * Finds the views, registers this activity as the click listener, and fills the fields from
     * user. It depends on isLoginUser and user having been set first.
     */
    public final void initViews(){
        userPortrait = findViewById(R.id.hy_info_user_photo);
        userSex = findViewById(R.id.profile_info_sex_Text);
        nextText = findViewById(R.id.user_info_next_text);
        userBirth = findViewById(R.id.profile_info_birth_Text);
        userName = findViewById(R.id.tv_profile_setting_name);
        userAccount = findViewById(R.id.tv_user_account);

        backLayout = findViewById(R.id.profile_setting_back);
        backLayout.setOnClickListener(this);
        findViewById(R.id.profile_info_sex_ly).setOnClickListener(this);
        findViewById(R.id.profile_info_birth_ly).setOnClickListener(this);
        findViewById(R.id.profile_info_logout_ly).setOnClickListener(this);
        findViewById(R.id.profile_info_nickname).setOnClickListener(this);
        findViewById(R.id.hy_info_user_portrait).setOnClickListener(this);
        userPortrait.setOnClickListener(this);
        // In the login flow the back row is hidden and the bottom row is relabelled, and onClick
        // then treats that row as a finish action instead of a logout.
        if(isLoginUser){
            backLayout.setVisibility(View.GONE);
            nextText.setText(getString(R.string.info_fill_finish));
        }
        if (user != null){
            userPortraitUrl = user.userPortrait;
            if(userPortraitUrl != null){
                /**
                 * 处理用户照片
                 */
                Glide.with(this).load(userPortraitUrl).apply(RequestOptions
                        .circleCropTransform()).placeholder(R.mipmap.photo_press).into(userPortrait);
            }

            nickname = user.userName;
            if (nickname != null){
                userName.setText(nickname);
            }
            user_sex = user.getUserSex();
            // Any code other than LeUser.USER_SEX_MALE is shown with the female label.
            userSex.setText(getString(user_sex == LeUser.USER_SEX_MALE? R.string.hy_st_info_male : R.string.hy_st_info_female));

            userBirth.setText(user.userBirth);
            userAccount.setText(user.userAccount);
        }
    }

    /**
     * 保存内容到本地文件
     * @param bitmap 图片对象
     */
    public final void saveBitmapToFile(Bitmap bitmap){
        try {
            // 转换时间
            String utcString = TimeUtil.getUtcString(TimeUtil.timeFormat9, new Date());
            // The file name is the UTC time string plus .jpg inside the temp directory, so saves
            // made at different times get separate files.
            String filePath = HyFileUtils.getFilePath(this, HyFileUtils.FILE_TYPE_TEMP);
            filePath = filePath + utcString + ".jpg";
            File file = new File(filePath);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 keeps the cropped image without extra JPEG loss.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            Uri uri = Uri.fromFile(file);
            // The local path, not a content URI, becomes the portrait value that onActivityResult
            // loads and stores.
            userPortraitUrl = uri.getPath();
            //通知系统刷新图库
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            // Any failure leaves userPortraitUrl unchanged, so the caller then reloads and stores
            // the previous portrait value.
            e.printStackTrace();
        }
    }

    /**
     * 显示生日对话框
     */
    public final void showBirthPicker() {
        // Defaults used for preselection when the stored birthday is null or is not three
        // dash-separated parts.
        String year = "1990";
        String month = "01";
        String day = "08";
        if (user.userBirth != null) {
            if (user.userBirth.split("-").length == 3) {
                year = user.userBirth.split("-")[0];
                month = user.userBirth.split("-")[1];
                day = user.userBirth.split("-")[2];
                // Pads single-digit parts to match monthValue and dayValue; for example, a stored
                // birthday ending in -3-7 becomes month 03 and day 07, which gives monthSelect 2
                // and daySelect 6.
                if(month.length()==1){
                    month="0"+month;
                }
                if(day.length()==1){
                    day="0"+day;
                }
            }
        }
        int yearSelect = itemsYear.indexOf(year);
        int monthSelect = itemsMonth.indexOf(month);
        int daySelect = itemsDay.indexOf(day);
        // A value not found in the lists, such as a year outside the 101-year range, falls back to
        // the first entry.
        if (yearSelect < 0)
            yearSelect = 0;
        if (monthSelect < 0)
            monthSelect = 0;
        if (daySelect < 0)
            daySelect = 0;
        String title = getResources().getString(R.string.choose_birth_year_month);

        FragmentPickerUtil.showBirthdayPicker(this, itemsYear, itemsMonth, itemsDay, title, yearSelect, monthSelect, daySelect, new FragmentPickerUtil.BirthdayPickerChooseListener() {
            @Override
            public void onChoose(int year, int month, String dayStr) {
                // year and month arrive as list positions and are mapped back to strings, while
                // the day arrives as a string.
                String yearStr = itemsYear.get(year);
                String monthStr = itemsMonth.get(month);

                //判断生日是否大于今天
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(yearStr));
                // Calendar.MONTH is zero-based
                calendar.set(Calendar.MONTH, Integer.parseInt(monthStr) - 1);
                // Calendar is lenient by default, so a day past the month's end rolls into the
                // next month, and the hour and minute stay at the current time.
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayStr));
                Date date = calendar.getTime();
                // A future birthday is refused with a toast, and nothing is saved.
                if(date.getTime() > new Date().getTime()){
                    ToastUtil.toastLong(UserInfoActivity.this, getString(R.string.birthday_greater_than_today));
                    return;
                }

                if (!yearStr.equals("") && !monthStr.equals("") && !dayStr.equals("")) {
                    if(monthStr.length() <= 1){
                        monthStr = "0" + monthStr;
                    }

                    if(dayStr.length() <= 1){
                        dayStr = "0" + dayStr;
                    }
                    // Stored in yyyy-MM-dd form, the same form that the preselection code above
                    // splits on dashes.
                    user.userBirth = yearStr + "-" + monthStr + "-" + dayStr;
                }

                userBirth.setText(user.userBirth);
                // Writes to the shared login user and saves it at once, so the change survives
                // even if the screen closes without a commit.
                LoginUserUtils.mLoginUser.setUserBirth(user.userBirth);
                DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                Logger.log("birthday = " + user.userBirth + ",LoginUserUtils.mLoginUser.birth = "
                + LoginUserUtils.mLoginUser.userBirth);
            }
        });
    }

    /**
     * 显示退出登录框
     */
    public final void showLogoutDialog() {
        // Builds a dialog with the custom exit layout in place of the AlertDialog content.
        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, and that would replace content set earlier.
        dialog.show();
        dialog.getWindow().setContentView(relativeLayout);
        RelativeLayout cancelButton = relativeLayout.findViewById(R.id.rl_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout confirmButton = relativeLayout.findViewById(R.id.rl_sign_out);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logOut also calls finish, so the dialog is dismissed while the activity is
                // closing.
                logOut();
                dialog.dismiss();
            }
        });
    }

       /**
     * 显示编辑昵称框
     */
    public final void showNicknameDialog() {
        // The confirm listener validates and saves the nickname; the dialog is shown through the
        // fragment manager with the tag fix_type.
        final NickNameDialog nicknameDialog = new NickNameDialog();
        nicknameDialog.setConfirmListener(new NickNameDialog.ActionListener() {
            @Override
            public void onAction() {
                boolean status = true;
                // The empty check runs on the trimmed text, so whitespace-only input is refused.
                if (nicknameDialog.getNickName() == null || nicknameDialog.getNickName().trim().equals("")) {
                    ToastUtil.toastShort(UserInfoActivity.this, getString(R.string.input_nickname_tips));
                    status = false;
                }
                if (status) {
                    // The trimmed text is what gets shown, stored in the login user and saved.
                    nickname = nicknameDialog.getNickName().trim();
                    userName.setText(nickname);
                    LoginUserUtils.mLoginUser.setUserName(nickname);
                    DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                }
            }
        });
        nicknameDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        nicknameDialog.show(getSupportFragmentManager(), "fix_type");
    }


    /**
     * 显示选择性别对话框
     */
    public final void showSexDialog() {
        // Preselects the entry by matching the label shown for the current code against itemsSex,
        // and falls back to the first entry.
        String toShow = getString(user_sex == LeUser.USER_SEX_MALE? R.string.hy_st_info_male : R.string.hy_st_info_female);
        int selectUserSex = itemsSex.indexOf(toShow);
        if (selectUserSex == -1) selectUserSex = 0;

        FragmentPickerUtil.showSinglePicker(this, itemsSex,
                getResources().getString(R.string.choose_sex), selectUserSex,
                new FragmentPickerUtil.OnePickerChooseListener() {
                    @Override
                    public void onChoose(int position) {
                        // The chosen list position is stored as the sex code, so the order of
                        // userSexItems (female at 0, male at 1) decides which code each label
                        // saves.
                        user_sex = position;
                        Logger.log("user_sex = "+  user_sex);
                        userSex.setText(user_sex == LeUser.USER_SEX_MALE?getString(R.string.hy_st_info_male):getString(R.string.hy_st_info_female));
                        LoginUserUtils.mLoginUser.setUserSex(user_sex);
                        DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                    }
                });
    }

    /**
     * Handles the portrait flow in three steps: the camera or the album result starts a crop, and
     * the crop result is decoded, saved as a file and stored as the portrait.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("requestCode=="+requestCode+",resultCode=="+resultCode+", data = " + data);
        switch (requestCode) {
            // The camera and the album feed into a 200x200 crop, whose result comes back as
            // REQUEST_CODE_CROP.
            case ImageUtils.REQUEST_CODE_FROM_CAMERA: // 拍照
                // A cancelled capture deletes the image URI that ImageUtils prepared for the
                // camera. Like the other cancel branches, it returns before
                // super.onActivityResult.
                if(resultCode == Activity.RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.getCurrentUri());
                    return;
                }

                if(ImageUtils.imageUriFromCamera != null)
                    ImageUtils.cropImageUri(this, ImageUtils.imageUriFromCamera, 200, 200);
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM: // 选择相册照片
                if(resultCode == Activity.RESULT_CANCELED)
                    return;

                Uri dataUri = data.getData();
                Logger.log("dataUri:" + dataUri);
                // The picked image is copied first, and the crop works on the copy that ImageUtils
                // exposes as imageUriFromALBUM.
                ImageUtils.copyImageUri(this, dataUri);
                if(ImageUtils.imageUriFromALBUM != null)
                    ImageUtils.cropImageUri(this, ImageUtils.imageUriFromALBUM, 200, 200);
                break;
            case ImageUtils.REQUEST_CODE_CROP: // 裁剪图片结果
                if(resultCode == Activity.RESULT_CANCELED)
                    return;

                // The cropped image is read from ImageUtils' current URI, not from the returned
                // intent.
                Uri imageUri = ImageUtils.getCurrentUri();
                if(imageUri != null){
                    Logger.log("imageUri = " + imageUri);
                    Bitmap bmMap = null;
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        bmMap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed decode skips the save, so userPortraitUrl keeps its earlier value.
                    if(bmMap != null){
                        saveBitmapToFile(bmMap);
                    }

                    Logger.log("REQUEST_CODE_CROP userPortraitUrl = " + userPortraitUrl);
                    if (userPortraitUrl != null){
                        Glide.with(this).load(userPortraitUrl).apply(RequestOptions
                                .circleCropTransform()).placeholder(R.mipmap.photo_press).into(userPortrait);
                        // Only a non-null path is stored and saved to the database.
                        LoginUserUtils.mLoginUser.setUserPortrait(userPortraitUrl);
                        DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hy_info_user_photo:
                Logger.log("hy_info_user_portrait onClick");
                // From Android M on, runtime permissions are requested first, and
                // onRequestPermissionsResult opens the picker once they are granted.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    ImageUtils.requestMultiplePermissions(this);
                } else {
                ImageUtils.showImagePickDialog(UserInfoActivity.this);
                }
                break;
            // Closing from the back row sets the update flag and sends the edited profile before
            // finishing.
            case R.id.profile_setting_back:
                LocalFileUpdateUtils.isUserUpdate = true;
                commitUserInfo();
                finish();
                break;
            case R.id.profile_info_sex_ly:
                showSexDialog();
                break;
            case R.id.profile_info_birth_ly:
                showBirthPicker();
                break;
            case R.id.profile_info_logout_ly:
                // In the login flow this row finishes setup: it saves the user, opens
                // TabMainActivity and commits the profile; otherwise it asks to confirm logout.
                if(isLoginUser){
                    DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                    startActivity(new Intent(this, TabMainActivity.class));
                    LocalFileUpdateUtils.isUserUpdate = true;
                    commitUserInfo();
                    finish();
                }else{
                    showLogoutDialog();
                }
                break;
            case R.id.profile_info_nickname:
                showNicknameDialog();
                break;
            default:


                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Because super is not called, the system back key does nothing, and the screen closes only
     * through the back row or the bottom row, each of which commits first.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The call order matters: the flag and the user must be loaded before initViews uses them,
        // while the picker lists are needed only once a row is clicked.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_blue));
        setContentView(R.layout.activity_hy_info);
        readLoginFlag();

        loadCurrentUser();
        initViews();
        initPickerData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Only the request code used by ImageUtils.requestMultiplePermissions is handled here.
            if (requestCode == ImageUtils.PERMISSION_REQUEST) {
                // open the image picker only when every requested permission was granted
                boolean permission = true;
                // An empty grantResults array, which a cancelled request can return, leaves
                // permission true and still opens the picker.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permission = false;
                    }
                }
                if (permission) {
                    ImageUtils.showImagePickDialog(UserInfoActivity.this);
                }
            }
    }
}
