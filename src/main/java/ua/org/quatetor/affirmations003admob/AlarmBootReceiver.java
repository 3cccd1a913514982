package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Runs on boot and restarts only the notification services whose switch is on, because scheduled
 * work does not survive a reboot.
 */
public class AlarmBootReceiver extends BroadcastReceiver
{
    public static final String APP_PREFERENCES = "my_settings"; // Файл с настройками SharedPreferences имя
    public static final String APP_PREFERENCES_SWITCH_STATE_FLOW_0  = "switchStateFlow0" ; //для switch, значения true или false
    public static final String APP_PREFERENCES_SWITCH_STATE_FLOW_1  = "switchStateFlow1" ; //для switch, значения true или false
    SharedPreferences mSettings; // объект c именованным файлом с настройками для записи/получения данных
    public boolean isLockScreenCheckBoxCheckedFlow0; // Значение switch-чекбокса в SharedPreferences поток 0
    public boolean isLockScreenCheckBoxCheckedFlow1; // Значение switch-чекбокса в SharedPreferences поток 1

    @Override
    public void onReceive(Context context, Intent arg1)
    {

        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults differ by flow: flow 0 counts as enabled when never saved, flow 1 as disabled,
        // so a fresh install restarts only flow 0.
        isLockScreenCheckBoxCheckedFlow0 = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_0, true); // получаем значение switch из SharedPreferences поток 0
        isLockScreenCheckBoxCheckedFlow1 = mSettings.getBoolean(APP_PREFERENCES_SWITCH_STATE_FLOW_1, false); // получаем значение switch из SharedPreferences поток 1

        //при перезагрузке запускаем только потоки на которых switch включен
        if (isLockScreenCheckBoxCheckedFlow0==true) {
            Intent intent = new Intent(context, NotificationsFlow0.class);
            intent.putExtra("GENDERFLOW0", mSettings.getInt(AlarmReceiverFlow0.APP_PREFERENCES_GENDER, 1));
            intent.putExtra("IORYOUFLOW0", mSettings.getInt(AlarmReceiverFlow0.APP_PREFERENCES_IORYOU, 1));
            intent.putExtra("CURRENTLOCALEFLOW0", mSettings.getString(AlarmReceiverFlow0.APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"));

            // From API 26 a background receiver must use startForegroundService, and the started
            // service then has to call startForeground promptly or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }

        if (isLockScreenCheckBoxCheckedFlow1==true) {
            Intent intent = new Intent(context, NotificationsFlow1.class);
            intent.putExtra("GENDERFLOW1", mSettings.getInt(AlarmReceiverFlow1.APP_PREFERENCES_GENDER, 1));
            intent.putExtra("IORYOUFLOW1", mSettings.getInt(AlarmReceiverFlow1.APP_PREFERENCES_IORYOU, 1));
            intent.putExtra("CURRENTLOCALEFLOW1", mSettings.getString(AlarmReceiverFlow1.APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
