/*
 * Settings screen that loads each stored value from SettingsUtils into its row and then lets the
 * user change it. Switches write their boolean straight back under the SettingsUtils key kept in
 * their tag. Number rows open a list or input dialog, and the pick is shown in the row's text and
 * saved. The speak count also updates the Speaker immediately, and the color button opens
 * CallColorSettingActivity. Dialogs preselect the current value by parsing the row's displayed
 * text, so that text must stay a plain integer.
 */
package cc.galledor.cloudfoxtv.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.BaseActivity;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.utils.Speaker;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TableRow containerVoicePlayCount;
    private TextView tvVoicePlayCount;
    private TableRow containerVoicePlayInterval;
    private TextView tvVoicePlayInterval;
    private TableRow containerCallLocationTextSize;
    private TextView tvCallLocationTextSize;
    private TableRow containerCallContentTextSize;
    private TextView tvCallContentTextSize;
    private TextView btnCallColorSetting;
    private Switch switchAutoHide;
    private TableRow containerAutoHideCall;
    private TextView tvAutoHideCall;
    private Switch switchScrollShow;
    private Switch switchStartOnBoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViews();
        // Values are loaded before listeners are attached, so setChecked here does not trigger
        // onCheckedChanged and write the same values back.
        initValue();
        initViewEvent();
    }

    private void findViews() {
        switchStartOnBoot = findViewById(R.id.switch_start_on_boot);
        containerVoicePlayCount = findViewById(R.id.container_voice_play_count);
        tvVoicePlayCount = findViewById(R.id.tv_voice_play_count);
        containerVoicePlayInterval = findViewById(R.id.container_voice_play_interval);
        tvVoicePlayInterval = findViewById(R.id.tv_voice_play_interval);
        containerCallLocationTextSize = findViewById(R.id.container_call_location_text_size);
        tvCallLocationTextSize = findViewById(R.id.tv_call_location_text_size);
        containerCallContentTextSize = findViewById(R.id.container_call_context_text_size);
        tvCallContentTextSize = findViewById(R.id.tv_call_content_text_size);
        btnCallColorSetting = findViewById(R.id.btn_call_color_setting);
        switchAutoHide = findViewById(R.id.switch_auto_hide);
        switchScrollShow = findViewById(R.id.switch_scroll_show);
        containerAutoHideCall = findViewById(R.id.container_auto_hide_call);
        tvAutoHideCall = findViewById(R.id.tv_auto_hide_call);
    }

    private void initViewEvent() {
        containerVoicePlayCount.setOnClickListener(this);
        containerVoicePlayInterval.setOnClickListener(this);
        containerCallContentTextSize.setOnClickListener(this);
        containerCallLocationTextSize.setOnClickListener(this);
        containerAutoHideCall.setOnClickListener(this);
        btnCallColorSetting.setOnClickListener(this);
        switchAutoHide.setOnCheckedChangeListener(this);
        switchScrollShow.setOnCheckedChangeListener(this);
        switchStartOnBoot.setOnCheckedChangeListener(this);


        // Each view carries its SettingsUtils key under tag_setting_key, and onClick and
        // onCheckedChanged read it back with toString(), so every view wired to those handlers
        // needs a tag here.
        containerCallContentTextSize.setTag(R.id.tag_setting_key, SettingsUtils.CALL_CONTENT_TEXT_SIZE);
        containerCallLocationTextSize.setTag(R.id.tag_setting_key, SettingsUtils.CALL_LOCATION_TEXT_SIZE);
        containerVoicePlayInterval.setTag(R.id.tag_setting_key, SettingsUtils.VOICE_PLAY_INTERVAL);
        containerVoicePlayCount.setTag(R.id.tag_setting_key, SettingsUtils.VOICE_PLAY_COUNT);
        containerAutoHideCall.setTag(R.id.tag_setting_key, SettingsUtils.AUTO_HIDE_CALL_TIME);
        switchScrollShow.setTag(R.id.tag_setting_key, SettingsUtils.SCROLL_SHOW_CALL);
        switchStartOnBoot.setTag(R.id.tag_setting_key, SettingsUtils.START_ON_BOOT);
        switchAutoHide.setTag(R.id.tag_setting_key, SettingsUtils.NONE_CALL_HIDE);
    }

    private void initValue() {
        // Each read falls back to the SettingsUtils default when nothing is stored yet.
        switchStartOnBoot.setChecked(SettingsUtils.getBooleanSetting(SettingsUtils.START_ON_BOOT, SettingsUtils.DEFAULT_START_ON_BOOT));
        tvVoicePlayCount.setText(String.valueOf(SettingsUtils.getIntSetting(SettingsUtils.VOICE_PLAY_COUNT, SettingsUtils.DEFAULT_VOICE_PLAY_COUNT)));
        tvVoicePlayInterval.setText(String.valueOf(SettingsUtils.getIntSetting(SettingsUtils.VOICE_PLAY_INTERVAL, SettingsUtils.DEFAULT_VOICE_PLAY_INTERVAL)));
        tvCallContentTextSize.setText(String.valueOf(SettingsUtils.getIntSetting(SettingsUtils.CALL_CONTENT_TEXT_SIZE, SettingsUtils.DEFAULT_CALL_CONTENT_TEXT_SIZE)));
        tvCallLocationTextSize.setText(String.valueOf(SettingsUtils.getIntSetting(SettingsUtils.CALL_LOCATION_TEXT_SIZE, SettingsUtils.DEFAULT_CALL_LOCATION_TEXT_SIZE)));
        switchAutoHide.setChecked(SettingsUtils.getBooleanSetting(SettingsUtils.NONE_CALL_HIDE, SettingsUtils.DEFAULT_NONE_CALL_HIDE));
        switchScrollShow.setChecked(SettingsUtils.getBooleanSetting(SettingsUtils.SCROLL_SHOW_CALL, SettingsUtils.DEFAULT_SCROLL_SHOW_CALL));
        tvAutoHideCall.setText(String.valueOf(SettingsUtils.getIntSetting(SettingsUtils.AUTO_HIDE_CALL_TIME, SettingsUtils.DEFAULT_AUTO_HIDE_CALL_TIME)));
    }

    /**
     * Offers every integer from min to max inclusive; preIndex is the list position to preselect,
     * which is the current value minus min.
     */
    private void pickNumber(final int min, int max, int preIndex, String settingKey, TextView valueShow) {
        List<Integer> options = new ArrayList<>();
        for (int i = min; i <= max; ++i) {
            options.add(i);
        }

        // The callback's text is the chosen option's label, shown unchanged in the row.
        getDM().showListDialog(options, preIndex, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                valueShow.setText(text);
                // The list starts at min, so position maps back to min + position; with min 1,
                // picking the fifth entry (position 4) saves 5.
                SettingsUtils.putSetting(settingKey, min + position);
            }
        });
    }

    /**
     * Speak count options run from 0 to 99, so list position and value coincide.
     */
    private void pickSpeakCount(String settingKey, TextView valueShow) {
        List<Integer> options = new ArrayList<>();
        for (int i = 0; i <= 99; ++i) {
            options.add(i);
        }

        // The shown count is itself the index to preselect, because the options start at 0.
        getDM().showListDialog(options, Integer.valueOf(tvVoicePlayCount.getText().toString()), new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                valueShow.setText(text);
                SettingsUtils.putSetting(settingKey, position);
                // The Speaker is told right away, not only through the saved setting.
                Speaker.getInstance().setSpeakCount(position);
            }
        });
    }

    /**
     * Asks for a whole number of at most four digits, so 0 to 9999; the entered text is shown and
     * stored as an int.
     */
    private void pickHideCallTime() {
        new MaterialDialog.Builder(this)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(0, 4)
                .input(R.string.hint_hide_how_long_call, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        tvAutoHideCall.setText(input);
                        // TYPE_CLASS_NUMBER and the disallowed empty input keep the text a
                        // non-negative integer of up to four digits for parseInt.
                        SettingsUtils.putSetting(SettingsUtils.AUTO_HIDE_CALL_TIME, Integer.parseInt(input.toString()));
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity; each branch hands the row's tag key and value view to
        // its picker.
        if (v == containerAutoHideCall) {
            pickHideCallTime();
        } else if (v == containerCallContentTextSize) {
            // Text sizes range from 1 to 100; a shown 24 preselects position 23.
            pickNumber(1, 100, Integer.valueOf(tvCallContentTextSize.getText().toString()) - 1, v.getTag(R.id.tag_setting_key).toString(), tvCallContentTextSize);
        } else if (v == containerCallLocationTextSize) {
            pickNumber(1, 100, Integer.valueOf(tvCallLocationTextSize.getText().toString()) - 1, v.getTag(R.id.tag_setting_key).toString(), tvCallLocationTextSize);
        } else if (v == containerVoicePlayCount) {
            pickSpeakCount(v.getTag(R.id.tag_setting_key).toString(), tvVoicePlayCount);
        } else if (v == containerVoicePlayInterval) {
            // The interval ranges from 1 to 99 and is preselected the same way.
            pickNumber(1, 99, Integer.valueOf(tvVoicePlayInterval.getText().toString()) - 1, v.getTag(R.id.tag_setting_key).toString(), tvVoicePlayInterval);
        } else if (v == btnCallColorSetting) {
            startActivity(new Intent(this, CallColorSettingActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch shares this handler; the key comes from the tag set in initViewEvent.
        SettingsUtils.putSetting(buttonView.getTag(R.id.tag_setting_key).toString(), isChecked);
    }
}
