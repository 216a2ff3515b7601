/*
 * Raises an activity window's brightness to the next preset step and later restores it.
 * loadCurrentBrightness records the starting brightness, either as a 0–1 fraction of the system
 * setting or as the window's own override, and then picks the step. increaseBrightness applies
 * that step, and restoreBrightness writes the recorded value back. The single shared instance
 * keeps this state across activities.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;

public class BrightnessHelper {
    private static BrightnessHelper instance = null;
    /**
     * -1 means no window override was recorded; written to a window, it leaves brightness to the
     * system.
     */
    private float currentBrightness = -1.0f;
    private float systemBrightness = -1.0f;
    private ArrayList brightnessLevels;
    /**
     * Index into brightnessLevels of the step increaseBrightness will apply.
     */
    private int levelIndex = 0;

    private BrightnessHelper() {
        brightnessLevels = new ArrayList<>();
        brightnessLevels.add(0.8f);
        brightnessLevels.add(1.0f);
    }

    private void advanceLevel() {
        float level = currentBrightness;
        if (level == -1.0f && systemBrightness > 0.0f)
            level = systemBrightness;
        // Picks the first step strictly above the reference brightness, clamped to the last step.
        // For example, 0.5 gives index 0 (0.8), 0.9 gives index 1 (1.0), and 1.0 runs past the end
        // and is clamped back to index 1.
        levelIndex = 0;
        float tmp = (Float)brightnessLevels.get(levelIndex);
        while (tmp <= level){
            levelIndex++;
            if (levelIndex >= brightnessLevels.size()) {
                levelIndex--;
                break;
            }
            tmp = (Float)brightnessLevels.get(levelIndex);
        }
    }

    public static BrightnessHelper getInstance() {
        if (instance == null) {
            instance = new BrightnessHelper();
        }
        return instance;
    }

    public void increaseBrightness(Activity activity) {
        if (levelIndex >= brightnessLevels.size())
            advanceLevel();
        float level = (Float)brightnessLevels.get(levelIndex);
        float current = currentBrightness;
        if (current == -1.0f && systemBrightness > 0.0f)
            current = systemBrightness;
        // When the screen is already brighter, the step is recomputed, but this call still applies
        // the level read above.
        if (current > level)
            advanceLevel();
        applyBrightness(activity, level);
    }

    public void restoreBrightness(Activity activity) {
        // Writes back the recorded value; -1 removes the window override.
        applyBrightness(activity, currentBrightness);
    }

    private void applyBrightness(Activity activity, float level) {
        if (null == activity)
            return;
        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = level;
            activity.getWindow().setAttributes(layoutParams);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } catch (Exception e) {
            Log.e("BrightnessHelper", "Exception in setBrightness", e);
        }
    }



    public void loadCurrentBrightness(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        if (currentBrightness == -1.0f) {
            try {
                // This local shadows the field only inside the try block; the system value (0–255)
                // is scaled to 0–1, so 204 becomes 0.8.
                int currentBrightness = android.provider.Settings.System.getInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                systemBrightness = (float)currentBrightness / 255.0f;
            } catch (android.provider.Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // Here the name refers to the field again, so the window's own brightness is
                // recorded instead.
                currentBrightness = layoutParams.screenBrightness;
            }
        } else
            currentBrightness = layoutParams.screenBrightness;
        advanceLevel();
    }
}
