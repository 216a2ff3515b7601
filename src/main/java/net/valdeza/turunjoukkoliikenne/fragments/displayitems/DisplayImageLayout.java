/*
 * Shows one configured image in an inflated layout and optionally animates it with move, rotate
 * and scale effects. The image comes from a drawable resource, from a URL through Picasso, or from
 * a logo cache, depending on the bound content's type. bind is the main entry: it first brings the
 * running animators in line with the content's animation list, then loads the image and sizes it
 * through applyLayoutParams or setImage. Those two switch between a fixed square size for the
 * security style and the size captured at inflation. refresh decides visibility from the last
 * bound content's show rules and the server clock, and hide and show apply it; onFinishInflate
 * must run before any of these, since every path uses imageView.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import app.util.ServerTime;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayImageLayout extends LinearLayout implements DisplayItem {
    private ImageView imageView;

    /**
     * Reset to 2 by setImage; setPlaceHolderImageFromAssets only makes the image visible while it
     * still holds 2.
     */
    private int imageState = 2;
    /**
     * Last content passed to bind. bind compares it by identity to detect a rebind of the same
     * object, and refresh reads its show rules; it is cleared for unknown content types.
     */
    private JSONObject config = null;
    /**
     * Starts true, so a placeholder set before show is called stays invisible.
     */
    private boolean hidden = true;
    /**
     * Original layout width and height of imageView, captured once and restored for every style
     * except security.
     */
    private Pair imageSize = null;
    /**
     * Holds the current Picasso target; Picasso keeps targets only weakly, so this field keeps the
     * load callback reachable.
     */
    public Target picassoTarget = null;
    /**
     * Animation list that produced the running animators. JSONArray does not override equals, so
     * bind restarts the animators whenever a different array instance arrives, even if it holds
     * the same names.
     */
    private JSONArray animations = null;
    /**
     * Every ObjectAnimator started on imageView, so bind can stop all of them when the animation
     * list changes or disappears.
     */
    private ArrayList animators = new ArrayList();

    @Override
    public void setDisplayField(JSONObject params) {

    }

    @Override
    public void hide() {
        hidden = true;
        this.setVisibility(View.GONE);

        imageView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        hidden = false;
        this.setVisibility(View.VISIBLE);

        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean refresh() {
        JSONObject config = this.config != null ? this.config.optJSONObject("show") : null;
        boolean ret = true;

        if (config != null) {
            String initial = config.optString("initial");
            JSONArray triggers = config.optJSONArray("toggle_at");

            if (initial != null && initial.length() > 0) {
                ret = Boolean.valueOf(initial);
            }

            if (triggers != null) {
                // Read once, so every trigger is compared against the same instant.
                long now = ServerTime.getInstance().now();

                // every toggle time already passed flips the visibility once
                for (int i = 0; i < triggers.length(); i++) {
                    String trigger = triggers.optString(i);

                    if (trigger != null) {
                        long triggerTime = ServerTime.getInstance().parseTime(trigger);

                        if (triggerTime < now) {
                            ret = !ret;
                        }
                    }
                }
            }
        }

        return ret;
    }

    public DisplayImageLayout(Context context) {
        super(context);
    }

    public DisplayImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain an image view with this id, because every other method uses
        // imageView.
        imageView = findViewById(R.id.image);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        // Captured only once, so later size changes made by applyLayoutParams are not taken for
        // the original size.
        if (imageSize == null) {
            imageSize = new Pair(params.width, params.height);
        }
    }

    /**
     * Swings translationX out and back every 5 s, forever. CycleInterpolator(1) maps progress to
     * one sine period, so with getX() at 0 and a 200 px wide view the offset runs 0, 100, 0, -100,
     * 0.
     */
    private void addMoveAnimation(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                "translationX",
                this.getX(),
                view.getWidth() / 2f);
        objectAnimator.setDuration(5000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new CycleInterpolator(1f));
        objectAnimator.start();
        animators.add(objectAnimator);
    }

    /**
     * Pulses both axes together in 2 s cycles. Because progress is sine-shaped, the scale runs
     * 0.7, 0.9, 0.7, 0.5, 0.7, so the image stays below full size while it animates.
     */
    private void addScaleAnimation(View view) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 0.9f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 0.9f);
        objectAnimatorX.setDuration(2000);
        objectAnimatorY.setDuration(2000);
        objectAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorX.setInterpolator(new CycleInterpolator(1f));
        objectAnimatorY.setInterpolator(new CycleInterpolator(1f));
        objectAnimatorX.start();
        objectAnimatorY.start();

        animators.add(objectAnimatorX);
        animators.add(objectAnimatorY);
    }

    /**
     * When the global animator duration scale is anything but 1, including 0 or an unset value
     * (which reads as 0 here), this sets ValueAnimator's process-wide scale back to 1 by
     * reflection, since that static method is not public API. Any failure is logged, and the
     * animations then keep the system scale.
     */
    private void disableAnimatorScale() {
        float durationScale = android.provider.Settings.Global.getFloat(this.getContext().getContentResolver(),
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0);
        if (durationScale != 1.0f) {
            try {
                Class valueAnimator = Class.forName("android.animation.ValueAnimator");
                Method setDurationScaleMethod = valueAnimator.getMethod("setDurationScale", new Class[]{float.class});
                setDurationScaleMethod.invoke(null, new Object[]{Float.valueOf(1f)});
            } catch (ClassNotFoundException e) {
                Log.e("DisplayImageLayout", "Exception in forcing the animations, ignored", e);
            } catch (NoSuchMethodException e) {
                Log.e("DisplayImageLayout", "Exception in forcing the animations, ignored", e);
            } catch (IllegalAccessException e) {
                Log.e("DisplayImageLayout", "Exception in forcing the animations, ignored", e);
            } catch (InvocationTargetException e) {
                Log.e("DisplayImageLayout", "Exception in forcing the animations, ignored", e);
            } catch (Exception e) {
                Log.e("DisplayImageLayout", "Exception in forcing the animations, ignored", e);
            }
        }
    }

    /**
     * Adds one-millisecond animators that pin scaleX and scaleY at 1. Because they are appended to
     * animators, bind's teardown loop ends them after any scale animators, which leaves the image
     * at full size.
     */
    private void resetScaleAnimation() {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.0f);
        objectAnimatorX.setDuration(1);
        objectAnimatorY.setDuration(1);
        objectAnimatorX.setInterpolator(new CycleInterpolator(1f));
        objectAnimatorY.setInterpolator(new CycleInterpolator(1f));
        objectAnimatorX.start();
        objectAnimatorY.start();

        animators.add(objectAnimatorX);
        animators.add(objectAnimatorY);
    }

    /**
     * Updates the animations under the instance lock, then loads the image for the content type.
     * Any exception during loading is logged rather than thrown.
     */
    public void bind(JSONObject content, LogoCache cache, LogoLoadedCallback onLogoLoaded) {
        String type = content.optString("content-type");

        JSONArray animation = content.optJSONArray("animation");
        synchronized (this) {

            // A new animation list stops and discards every running animator before starting the
            // named ones, while the same array instance leaves them running.
            if (animation != null) {
                if (!animation.equals(animations)) {
                    disableAnimatorScale();
                    for (ObjectAnimator animator : (ArrayList<ObjectAnimator>) animators) {
                        animator.cancel();
                    }
                    animators.clear();
                    imageView.clearAnimation();

                    animations = animation;
                    for (int i = 0; i < animation.length(); i++) {
                        // Names are matched exactly and unknown names are skipped. A name repeated
                        // in the list starts a second animator on the same property.
                        String name = animation.optString(i, "");
                        if (name.equals("move")) {
                            addMoveAnimation(imageView);
                        }

                        if (name.equals("rotate")) {
                            // One full turn in four even steps; with LinearInterpolator the speed
                            // is constant, at one revolution every 3 s.
                            ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(imageView, "rotation", 0.0f, 90f, 180f, 270f, 360f);

                            objectAnimatorRotate.setDuration(3000);

                            objectAnimatorRotate.setRepeatCount(ObjectAnimator.INFINITE);

                            objectAnimatorRotate.setInterpolator(new LinearInterpolator());

                            objectAnimatorRotate.start();
                            animators.add(objectAnimatorRotate);
                        }
                        if (name.equals("scale")) {
                            addScaleAnimation(imageView);
                        }
                    }
                }
            } else {
                // With no animation list, reverse followed by end drives each animator back to its
                // start value before it is cancelled. The reset animators added here end last, so
                // scale finishes at 1.
                resetScaleAnimation();
                for (ObjectAnimator animator : (ArrayList<ObjectAnimator>) animators) {
                    animator.reverse();
                    animator.end();
                    animator.cancel();
                }
                animators.clear();
                // Cleared so that a later bind with any animation list starts the animators again.
                animations = null;
                imageView.clearAnimation();
                imageView.setAnimation(null);
            }
        }

        try {
            String styleClass = content.optString("style");
            boolean styleChanged = true;

            // Getting the same content object as last time means the style is treated as
            // unchanged. For a URL image the load is not repeated and only the sizing is
            // reapplied.
            if (this.config == content) {
                styleChanged = false;

                if (type.equals("x-url")) {
                    applyLayoutParams(styleClass);
                    return;
                }
            }

            this.config = content;

            // The refresh value is parsed as a server time. For x-consumergetfile content the
            // image is reloaded only after that moment, unless the content object has changed.
            String refresh = content.optString("refresh");
            long refreshTime = DateUtils.WEEK_IN_MILLIS;

            if (refresh != null) {
                refreshTime = ServerTime.getInstance().parseTime(refresh);
            }

            if (type.equals("localfile")) {
                String value = content.optString("value");

                // value is a drawable resource name in this app's package. An unknown name gives
                // 0, so the image is cleared with a null drawable.
                int resId = getContext().getResources().getIdentifier(value, "drawable", getContext().getPackageName());
                Drawable drawable = null;
                if (resId > 0) {
                    drawable = ContextCompat.getDrawable(getContext(), resId);
                }

                imageView.setImageDrawable(drawable);

                applyLayoutParams(styleClass);
            } else if (type.equals("x-url")) {
                String url = content.optString("value");

                applyLayoutParams(styleClass);
                // Sizing is applied before the asynchronous Picasso load is started.
                picassoTarget = new ImageLoadCallback(this, this, styleClass, onLogoLoaded);

                Picasso.get().load(url).into(picassoTarget);
            } else if (type.equals("x-consumergetfile")) {
                String id = content.optString("value");

                // This reads as (before the refresh time and same content object) or no cache.
                // Rebinding the same object before its refresh time keeps the current bitmap,
                // while a new content object reloads at once.
                if (ServerTime.getInstance().now() < refreshTime && !styleChanged || cache == null) {
                    return;
                }

                // If the returned bitmap is null, setImage leaves the image as it was, and
                // applyLayoutParams still sizes the view.
                Bitmap img = cache.loadLogo(id, imageView, refreshTime, onLogoLoaded);
                setImage(img, styleClass);
                applyLayoutParams(styleClass);

            } else {
                // Any other content type blanks the image and forgets the content, so the next
                // bind of that same object is treated as new.
                imageView.setImageBitmap(null);
                this.config = null;

                animations = null;
                imageView.clearAnimation();
                imageView.setAnimation(null);
            }
        } catch (Exception e) {
            Log.e("DisplayImageLayout", "Exception when binding image", e);
        }

    }

    /**
     * Always makes imageView visible, even while the layout is hidden. The security style forces a
     * square of qr_code_image_size, first capturing the original size if inflation did not; every
     * other style, null included, restores the captured size.
     */
    public void applyLayoutParams(String styleClass) {
        boolean qrOverride = false;

        imageView.setVisibility(View.VISIBLE);

        if (styleClass != null && styleClass.equals("security")) {
            qrOverride = true;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            if (imageSize == null) {
                imageSize = new Pair(params.width, params.height);
            }

            params.height = params.width = getResources()
                    .getDimensionPixelOffset(R.dimen.qr_code_image_size);
            imageView.setLayoutParams(params);
        }

        if (!qrOverride) {
            if (imageSize != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                if (params != null) {
                    params.width = (int) imageSize.first;
                    params.height = (int) imageSize.second;
                    imageView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Clears animations, so the next bind with any animation list rebuilds the animators. A null
     * bitmap changes nothing else. Unlike applyLayoutParams, this never captures imageSize, so
     * without it the non-security size is not restored.
     */
    public void setImage(Bitmap img, String styleClass) {
        imageState = 2;
        animations = null;
        if (img != null) {
            boolean qrOverride = false;

            try {
                if (styleClass != null && styleClass.equals("security")) {
                    qrOverride = true;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.height = params.width = getResources()
                            .getDimensionPixelOffset(R.dimen.qr_code_image_size);
                    imageView.setLayoutParams(params);
                }

                imageView.setImageBitmap(img);
            } catch (Exception ex) {
                Log.e("DisplayImageLayout", "Exception when setting image", ex);
            }

            if (!qrOverride) {
                if (imageSize != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                    if (params != null) {
                        params.width = (int) imageSize.first;
                        params.height = (int) imageSize.second;
                        imageView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Sets the placeholder drawable, but makes the view visible only when imageState is still 2
     * and show was called after the last hide.
     */
    public void setPlaceHolderImageFromAssets() {
        imageView.setImageResource(R.drawable.productplaceholder);

        if (imageState == 2 && !hidden) {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
