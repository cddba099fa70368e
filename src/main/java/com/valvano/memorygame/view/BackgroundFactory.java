package com.valvano.memorygame.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.display.ScreenMetrics;

/**
 * Static drawable builders. setInstance must be called first, because every method dereferences
 * instance.
 */
public class BackgroundFactory {

    private static GameActivity instance = null;

    public static void setInstance(GameActivity instance) {
        BackgroundFactory.instance = instance;
    }

    /**
     * Generates a Drawable object with a gradient radial overlay and background textures.
     * The gradient radius is derived from the smaller of the two given dimensions.
     *
     * @return The Drawable object
     */
    public static Drawable createBackground(int width, int height, int bg, int colour) {
        // The radius comes from the shorter side. For example, 1080 by 1920 gives space 1080 and a
        // radius of (int)(1.2f*1080) = 1296.
        int space = width;
        if(width > height)
            space = height;

        // Base gradient colours
        int gradientStart = R.color.background_gradient_start_colour_red;

        // Determine gradient start colour
        switch(colour) {
            // Values 1 to 5 match the board colour labels in MenuFragment. Any other value keeps
            // the red default.
            case 1:
                gradientStart = R.color.background_gradient_start_colour_green;
                break;
            case 2:
                gradientStart = R.color.background_gradient_start_colour_teal;
                break;
            case 3:
                gradientStart = R.color.background_gradient_start_colour_blue;
                break;
            case 4:
                gradientStart = R.color.background_gradient_start_colour_red;
                break;
            case 5:
                gradientStart = R.color.background_gradient_start_colour_purple;
                break;
            default:
                break;
        }

        // Define background drawable and base gradient using _green colours but set them after
        LayerDrawable background = (LayerDrawable) ContextCompat.getDrawable(instance, R.drawable.background_gradient_green);
        Drawable image = ContextCompat.getDrawable(instance, bg);
        background.setDrawableByLayerId(R.id.tiled_background_img, image);
        GradientDrawable radGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[] {ContextCompat.getColor(instance, gradientStart),
                        ContextCompat.getColor(instance, R.color.background_gradient_end_colour)}
        );

        // Set drawable gradients
        radGrad.setShape(GradientDrawable.RECTANGLE);
        radGrad.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        radGrad.setGradientRadius((int)(1.2f*space));

        // Update background
        background.setDrawableByLayerId(R.id.background_radial_gradient, radGrad);

        return background;
    }

    /**
     * Returns a Drawable captured from the drawing cache of the game layout.
     *
     * @return The Drawable object
     */
    public static Drawable captureGameLayout(int width, int height, int bg, int colour) {

        LinearLayout gameLayout = instance.findViewById(R.id.game_layout);
        gameLayout.refreshDrawableState();

        // Order matters: the cache is enabled, then the view is measured and laid out, then the
        // cache is built. Only after that does getDrawingCache return the current contents.
        gameLayout.setDrawingCacheEnabled(true);
        gameLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        gameLayout.layout(0, 0, ScreenMetrics.getScreenWidthPx(), ScreenMetrics.getRealHeight());
        gameLayout.buildDrawingCache(true);
        Bitmap b = gameLayout.getDrawingCache();

        return new BitmapDrawable(instance.getResources(), b);

    }

    /**
     * Returns a Drawable object with a gradient radial overlay and background textures with tiled cards
     *
     * @return The Drawable object
     */
    public static Drawable createTiledBackground(int width, int height, int bg, int colour) {

        Drawable background = createBackground(width, height, bg, colour);

        // Create bitmap for drawing drawables into
        Bitmap bgBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);

        // Create canvas with bitmap to draw with
        Canvas biggerCanvas = new Canvas(bgBitmap);
        background.setBounds(0, 0, biggerCanvas.getWidth(), biggerCanvas.getHeight());

        // Draw background
        background.draw(biggerCanvas);

        // Get dimensions for the tiles to draw
        int cardWidth = instance.boardLayout.getPositionX();
        int cardHeight = instance.boardLayout.getPositionY();

        // Both margins and the shadow are scaled from the same dimension
        int verticalMargin = (int)(cardWidth*0.07f);
        int horizontalMargin = (int)(cardWidth*0.07f);

        // Get card backing base to width measurement
        int shadowPadding = (int)(cardWidth*0.05f);
        // The shadow bitmap is drawn once and reused for every tile.
        Bitmap cardBitmap = createShadowBitmap(cardWidth-(verticalMargin*2), cardHeight-(horizontalMargin*2), shadowPadding*2, shadowPadding);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        // Draw card backings
        int card_cols = instance.boardLayout.getColumnCount();
        int card_rows = instance.boardLayout.getRowCount();

        // Each tile is placed at the board's own row and column offset plus the fixed margin.
        for(int i = 0; i < card_rows; i++) {
            int verticalOffset = verticalMargin + instance.boardLayout.getRowOffset(i, true);

            for(int j = 0; j < card_cols; j++) {
                int horizontalOffset = horizontalMargin + instance.boardLayout.getColumnOffset(j,true);

                biggerCanvas.drawBitmap(cardBitmap, horizontalOffset, verticalOffset, paint);
            }
        }

        // Create drawable from the modified bitmap
        BitmapDrawable toDraw = new BitmapDrawable(instance.getResources(), bgBitmap);

        // Create layer drawable with the background and radial gradient
        LayerDrawable generatedBG = (LayerDrawable) ContextCompat.getDrawable(instance, R.drawable.backgrounder);
        // The backgrounder layer list must contain the id background_img.
        generatedBG.setDrawableByLayerId(R.id.background_img,toDraw);

        return generatedBG;
    }

    /**
     * Draws a rounded rectangle stroke the size of one card. width and height must be positive, or
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap createShadowBitmap(int width, int height, int radius, int stroke) {

        GradientDrawable shadowDraw = new GradientDrawable();
        shadowDraw.setShape(GradientDrawable.RECTANGLE);
        shadowDraw.setCornerRadius(radius);
        shadowDraw.setStroke(stroke, ContextCompat.getColor(instance, R.color.card_shadow_color));

        Bitmap cardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cardCanvas = new Canvas(cardBitmap);

        shadowDraw.setBounds(0, 0, cardCanvas.getWidth(), cardCanvas.getHeight());
        shadowDraw.draw(cardCanvas);

        return cardBitmap;
    }
}
