/*
 * Lets the user rename the device currently named by FunctionSwitch.mCurrentDeviceSsid. onCreate
 * shows the shared universal layout with its input row, limits what can be typed, and prefills the
 * stored display name. OK with non-blank text closes the dialog, writes the trimmed name into the
 * binding-device record, shows a result toast, and then sends BUTTON_CLICK_OK to the optional
 * handler. Cancel only closes the dialog, and the clear icon empties the field.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.database.bandingdevice.BindingDeviceDataBaseManager;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceNameModifyDialog extends Dialog implements View.OnClickListener{

    public static final int BUTTON_CLICK_OK = 200;
    public static final int BUTTON_CLICK_CANCEL = 201;

    private Context mContext;
    /**
     * May be null, in which case no message is sent; the OK path null-checks it before use.
     */
    private Handler mHandler;
    private TextView mDialogTitle;//标题
    private BaseButtonDialog mBtnOkOrCancel;//按钮
    private LinearLayout mInputLl;//内容区域
    private EditText mInputNameEt;//输入的内容
    private ImageView mInputClear;//清空内容

    public DeviceNameModifyDialog(Context context) {
        super(context);
    }

    public DeviceNameModifyDialog(Context context,Handler handler) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mHandler = handler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        initView();
        initListener();
    }

    private void initView(){
        mDialogTitle = (TextView)findViewById(R.id.dialog_universal_title);
        mDialogTitle.setText(Strings.getString(R.string.App_Device_Name_Input, mContext));

        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        mInputLl = (LinearLayout)findViewById(R.id.dialog_universal_edit_ll);
        mInputNameEt = (EditText)findViewById(R.id.dialog_universal_edit);
        mInputClear = (ImageView)findViewById(R.id.dialog_universal_clear);

        mInputLl.setVisibility(View.VISIBLE);
        // Android applies the filters in array order, each taking the previous one's output:
        // typing "ab!" into an empty field passes the 8-character cap and the emoji check, then
        // specialCharFilter strips "!" so "ab" is inserted. The cap counts UTF-16 units.
        mInputNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8),emojiFilter,specialCharFilter});//限制输入的字符为8个

        // The SSID is a shared static; it is read once here for the prefill and again at save
        // time, so a change in between would save onto a different record. With no SSID or no
        // record, the field starts empty.
        if (!TextUtils.isEmpty(FunctionSwitch.mCurrentDeviceSsid)){
            UserDeviceInfoBean currentDevInfo = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptBindDeviceInfoFromSsid(FunctionSwitch.mCurrentDeviceSsid);
            if (null != currentDevInfo){
                mInputNameEt.setText(currentDevInfo.getmDisplayName() + "");
                // 文本已被过滤器截断，光标放在实际文本末尾
                mInputNameEt.setSelection(mInputNameEt.getText().length());
            }
        }
    }

    private void initListener(){
        mBtnOkOrCancel.setBtnOnClickListener(this);
        mInputClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        int id = view.getId();
        // The buttons live inside BaseButtonDialog, so their ids come from its getters and not
        // from constants in this file.
        if (id == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (id == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            // Empty or whitespace-only input leaves the dialog open and saves nothing.
            if (TextUtils.isEmpty(mInputNameEt.getText().toString().trim())) {
                return;
            }

            dismiss();
            modifyDisplayName();
            // Sent after modifyDisplayName returns, and sent even when that method showed a
            // failure toast.
            if(null != mHandler){
                mHandler.sendEmptyMessage(BUTTON_CLICK_OK);
            }
        } else if (id == R.id.dialog_universal_clear) {
            mInputNameEt.setText("");
        }
    }

    /**
     * Looks the record up again by SSID instead of reusing the prefill, changes only the display
     * name, and saves the whole record. A success toast follows the save; a failure toast shows if
     * there is no SSID or no matching record.
     */
    private void modifyDisplayName(){
        if (!TextUtils.isEmpty(FunctionSwitch.mCurrentDeviceSsid)){
            String newName = mInputNameEt.getText().toString().trim();
            BindingDeviceDataBaseManager bindingDeviceDataBaseManager = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager();
            UserDeviceInfoBean currentDevInfo = bindingDeviceDataBaseManager.acceptBindDeviceInfoFromSsid(FunctionSwitch.mCurrentDeviceSsid);
            if (null != currentDevInfo){
                currentDevInfo.setmDisplayName(newName);
                bindingDeviceDataBaseManager.saveBindingDeviceInfo(currentDevInfo);
                UtilTools.showResultToast(mContext, true);
            }else{
                UtilTools.showResultToast(mContext, false);
            }
        }else{
            UtilTools.showResultToast(mContext, false);
        }
    }

    /**
     * 设置按钮文字
     * @param leftButtonTextRid
     * @param rightButtonTextRid
     */
    public void setButtonText(int leftButtonTextRid , int rightButtonTextRid) {
        // Only valid after onCreate, because mBtnOkOrCancel is assigned in initView.
        mBtnOkOrCancel.setButtonText(Strings.getString(leftButtonTextRid, mContext), Strings.getString(rightButtonTextRid, mContext));
    }

    /**
     * Unlike specialCharFilter, this one discards the whole inserted chunk when any character in
     * it is a surrogate half or an OTHER_SYMBOL, so pasting "hi😀" inserts nothing. Returning null
     * accepts the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE||type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    InputFilter specialCharFilter = new InputFilter(){
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // The character class holds ASCII and full-width punctuation. ASCII hyphen,
            // underscore, space, backslash and double quote are not in it and pass through. The
            // pattern is compiled again on every edit.
            String speChat= "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(source.subSequence(start, end).toString());
            // Only the inserted range is checked, and each listed character in it is dropped. A
            // single typed symbol is refused, while the rest of a longer chunk is kept.
            if(matcher.find())
            {
                // For example, pasting "a!b#" inserts "ab".
                return matcher.replaceAll("");
            }
            return null;
        }
    };
}
