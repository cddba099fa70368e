package com.valvano.memorygame.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.game.CardSuit;
import com.valvano.memorygame.game.GameOptions;

/**
 * Handles card front image display. This includes displaying the
 * card's value label (like A, 2, 3, K, Q, etc.) and any
 * large graphics such as royal images, fruit images, or the
 * pips for numbered cards.
 */
public class CardFrontRenderer {
    /**
     * Every method that renders text, rotates an image or reads the image cache goes through this
     * field. setGame must run before any of them, otherwise they throw NullPointerException.
     */
    private static GameActivity gameActivity;

    /**
     * The field is static, so the activity passed last is the one every later call uses.
     */
    public static void setGame(GameActivity game) {
        gameActivity = game;
    }

    /**
     * Rotates a layer by 180 degrees.
     *
     * @param countryPrefs Layer list to rotate
     * @param i Position in the layer list
     * @param layerId The android asset ID of the layer
     */
    public static void rotateLayer(LayerDrawable countryPrefs, int i, int layerId) {
        /* Select sub-drawable to get */
        Drawable drawable = countryPrefs.getDrawable(i);

        /* Rotate it */
        drawable = rotateDrawable(drawable, 180f);

        /* Place rotated image back in layer */
        countryPrefs.setDrawableByLayerId(layerId, drawable);
    }

    /**
     * Displays text layers at the corners of the card, and renders the text
     * as rotated and unrotated text, so that both text letters are visible.
     *
     * @param countryPrefs Layer list for the card
     * @param homeContext Card view
     * @param number The large text value to display. Ex: "7", "K", "10", etc.
     * @param cardSuit The card's suit
     * @param scaleFactor Size the text is scaled from
     * @param width Width of the card
     * @param height Height of the card
     */
    public static void layoutCornerText(LayerDrawable countryPrefs, View homeContext, String number, CardSuit cardSuit,
                                         int scaleFactor, int width, int height) {
        // Corner labels use 24% of scaleFactor as text size, so scaleFactor 100 gives 24. The
        // trailing space widens the rendered bitmap, and that width goes into w1 below.
        Drawable textThis, textThis2;
        int txtSize;
        int m;
        int w1, h1;
        int xpos;
        int xpos1, ypos1;
        String pColor;
        boolean boldText = true;
        String fontName = "sans-serif";

        /* Get scaled text font using a factor that is a portion of the card size */
        txtSize = (int) (scaleFactor * 0.24f);

        /* Get color for suit */
        pColor = suitColor(cardSuit);

        /* Render drawable object */
        textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);

        /* Special case: condensed font needed if string is "10" */
        if (number == "10") {
            fontName = "sans-serif-condensed";
            // The condensed render replaces the first bitmap. It must come before the rotated copy
            // so both corners show the same face.
            textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);
        }

        /* Rotated copy for the opposite corner */
        textThis2 = rotateDrawable(textThis, 180f);

        /* Place upright image in the top text layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_top, textThis);

        /* Place rotated image in the bottom text layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_bottom, textThis2);

        /* Calculate x and y for glyph 1 */
        xpos = (int) (width * 0.06f);
        // Height comes from the rotated copy and width from the upright one. A 180-degree turn
        // keeps both dimensions, so the two boxes match.
        h1 = textThis2.getIntrinsicHeight();
        w1 = textThis.getIntrinsicWidth();

        /* Tweak for 10 */
        if (number == "10") {
            // On a 200-pixel-wide card this is 10 instead of 12. Glyph 2 shifts too, since xpos1
            // is derived from xpos.
            xpos = (int) (width * 0.05f);
        }

        /* Calculate x and y for glyph 2 */
        m = (int) (width * 0.012f);
        // Glyph 2 mirrors glyph 1 through the card centre: the same gap from the right edge as
        // glyph 1 has from the left, and m from the bottom. Width 200, height 300, w1 30, h1 40,
        // xpos 12 and m 2 give (158, 258).
        xpos1 = width - xpos - w1;
        ypos1 = height - m - h1;

        /* Set x and y for glyph 1 */
        setLayerInsets(countryPrefs, 14, w1, h1, xpos, m, width, height);

        /* Set x and y for glyph 2 */
        setLayerInsets(countryPrefs, 15, w1, h1, xpos1, ypos1, width, height);
    }


    /**
     * Renders the rank text and its rotated copy with a large font and
     * positions the upright text in the top left of the card.
     *
     * @param countryPrefs Layer list for the card
     * @param homeContext Card view
     * @param number The large text value to display. Ex: "7", "K", "10", etc.
     * @param cardSuit The card's suit
     * @param scaleFactor Size the text is scaled from
     * @param width Width of the card
     * @param height Height of the card
     */
    public static void layoutCenterText(LayerDrawable countryPrefs, View homeContext, String number, CardSuit cardSuit,
                                        int scaleFactor, int width, int height) {
        // Text size is 43% of scaleFactor, so 100 gives 43. Both text layers get new drawables,
        // but only layer 14 is repositioned; layer 15 keeps its current insets.
        Drawable textThis, textThis2;
        int txtSize;
        int w1, h1;
        int xpos, ypos;
        String pColor;
        boolean boldText = true;
        String fontName = "sans-serif";

        /* Get scaled text size */
        txtSize = (int) (scaleFactor * 0.43f);

        /* Get color for suit */
        pColor = suitColor(cardSuit);

        /* Render text with desired properties */
        textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);

        /* Special case. Use a condensed font for "10" */
        if (number == "10") {
            fontName = "sans-serif-condensed";
            textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);
        }

        /* Rotate glyph for second corner */
        textThis2 = rotateDrawable(textThis, 180f);

        /* Place the non-rotated image as first layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_top, textThis);

        /* Place the 180 degree rotated image as second layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_bottom, textThis2);

        /* Calculate X and Y positions for glyph 1 */
        h1 = textThis2.getIntrinsicHeight();
        w1 = textThis.getIntrinsicWidth();
        xpos = (int) (width * 0.10f);
        // The top gap is a share of the width, not the height: 6 pixels on a 200-pixel-wide card
        // whatever its height.
        ypos = (int) (width * 0.03f);

        /* Special case for "10" */
        if (number == "10") {
            // On a 200-pixel-wide card this is 10 instead of 20, moving the two-digit label left.
            xpos = (int) (width * 0.05f);
        }

        /* Set left and top margins for glyph 1 */
        setLayerInsets(countryPrefs, 14, w1, h1, xpos, ypos, width, height);
    }

    /**
     * Sets the left, top, right and bottom margins of a layer so that it
     * has the given size at the given position.
     *
     * @param countryPrefs
     * @param layerId
     * @param w1
     * @param h1
     * @param xpos
     * @param ypos
     */
    public static void setLayerInsets(LayerDrawable countryPrefs, int layerId, int w1, int h1, int xpos, int ypos, int width, int height) {
        // Converts a box position and size into LayerDrawable insets, where right and bottom are
        // whatever is left of the card beside the box. On a 200x300 card, a 40x50 box at (10, 20)
        // gives insets 10, 20, 150, 230. The first argument is a layer index, not a resource id.
        // Indices used across this class are 1 and 2 for the small corner pips, 3 to 12 for the
        // suit pips, 13 for the royal, portrait or fruit image, 14 and 15 for the top and bottom
        // rank text, and 16 to 19 for the border lines.
        countryPrefs.setLayerInset(layerId,  xpos, ypos, width - w1 - xpos, height - h1 - ypos);
    }

    /**
     * Hides a layer by moving it outside the card, unless b is true.
     *
     * @param countryPrefs
     * @param layerId
     * @param b
     */
    public static void hideLayer(LayerDrawable countryPrefs, int layerId, boolean b, int width, int height) {
        if (b == false) {
            // A left inset of width and a top inset of height collapse the layer to an empty box
            // at the bottom-right corner, so it draws nothing but keeps its drawable. With b true
            // the layer keeps its earlier insets.
            countryPrefs.setLayerInset(layerId, width, height, 0, 0);
        }
    }

    /**
     * Converts a drawable to a Bitmap.
     *
     * @param drawable Drawable object to convert to Bitmap.
     * @return Object Drawable rendered as a Bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {

        /* If we are already a bitmap, return ourselves */
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                // The drawable's own bitmap is returned, not a copy. rotateDrawable only reads it
                // to build a new rotated bitmap.
                return bitmapDrawable.getBitmap();
            }
        }

        /* If intrinsic width of drawable is positive in both dims, use the drawable dimensions */
        Bitmap bitmap;
        // Drawables without an intrinsic size report -1 or 0. They are drawn into a 1x1 bitmap
        // because createBitmap rejects dimensions that are not positive.
        if (drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {

            /* Use generic 1x1 image */
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        } else {

            /* Use real one-to-one conversion */
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        }

        /* Use generic routines to convert to bitmap */
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, since a drawable paints into its bounds. They are set to
        // the bitmap size, so a drawable using the 1x1 fallback is squeezed into one pixel. This
        // changes the bounds of the drawable passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Displays a layer list containing a wide fruit image.
     *
     * @param countryPrefs
     * @param objThis
     * @param number
     * @param width
     * @param height
     */
    public static void layoutFruitCardWide(LayerDrawable countryPrefs, View objThis, String number, int width, int height) {
        int scaledSize;
        Drawable pipSymbol;
        int hTmp, wTmp;
        int xoff, yoff;
        float ratio;
        int pipNumber, drawableIndex;

        /* Scaled size is 68% of card width */
        scaledSize = (int) (width * 0.68f);

        /* 0-based index of pip image is 1 less than card number */
        pipNumber = Integer.parseInt(number);
        // number must be a decimal string. "A", "J" and the like make parseInt throw
        // NumberFormatException. "1" maps to cache index 0.
        drawableIndex = pipNumber - 1;

        /* Get fruit pip image from drawable cache */
        pipSymbol = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_FRUIT, scaledSize, drawableIndex);
        if (pipSymbol != null) {

            /* Tint and place in layer list */
            pipSymbol.setColorFilter(ContextCompat.getColor(gameActivity, R.color.card_front_tint),
                    PorterDuff.Mode.MULTIPLY);
            hTmp = pipSymbol.getIntrinsicHeight();
            wTmp = pipSymbol.getIntrinsicWidth();
            countryPrefs.setDrawableByLayerId(R.id.cardfront_royal, pipSymbol);

        } else {
            hTmp = 0;
            wTmp = 0;
        }
        ratio = wTmp / (float) hTmp;

        /* Calculate width and height */
        wTmp = scaledSize;
        // Width is fixed at 68% of the card and height follows the aspect ratio. A 100x80 image on
        // a 200x300 card gives ratio 1.25, width 136 and height 108.
        hTmp = (int) (wTmp / ratio);

        /* Now try and scale for height */
        xoff = (int) (width * 0.16f);
        // The 16% left offset plus the 68% width leaves 16% on the right, which centres the image
        // horizontally. Its bottom sits one margin above the card's lower edge: margin 32 gives
        // yoff 300 - 108 - 32 = 160.
        int margin = xoff;
        yoff = height - hTmp - margin;
        int adjustHeight = height - (2 * margin);
        // When the image would be taller than the card less a margin at top and bottom, height is
        // capped, width shrinks by the ratio and the image is recentred. At ratio 0.5 on a 200x300
        // card, 272 exceeds 236, so the box becomes 118x236 at (41, 43), with 66% of a margin
        // below it.
        if (hTmp > adjustHeight) {
            hTmp = adjustHeight;
            wTmp = (int) (hTmp * ratio);
            xoff = (width - wTmp) / 2;
            yoff = height - adjustHeight - (int) (margin * 0.66f);
        }

        /* Set inset for layer to this offset and size */
        setLayerInsets(countryPrefs, 13, wTmp, hTmp, xoff, yoff, width, height);

        /* Turn off drawing of other suit layers in layer list */
        hideLayer(countryPrefs, 1, false, width, height);
        // Every layer except 13 (the fruit image) and the border layers 16 to 19 is collapsed. No
        // suit pip, corner pip or rank text shows on a fruit card.
        hideLayer(countryPrefs, 2, false, width, height);
        hideLayer(countryPrefs, 3, false, width, height);
        hideLayer(countryPrefs, 4, false, width, height);
        hideLayer(countryPrefs, 5, false, width, height);
        hideLayer(countryPrefs, 6, false, width, height);
        hideLayer(countryPrefs, 7, false, width, height);
        hideLayer(countryPrefs, 8, false, width, height);
        hideLayer(countryPrefs, 9, false, width, height);
        hideLayer(countryPrefs, 10, false, width, height);
        hideLayer(countryPrefs, 11, false, width, height);
        hideLayer(countryPrefs, 12, false, width, height);
        hideLayer(countryPrefs, 14, false, width, height);
        hideLayer(countryPrefs, 15, false, width, height);
    }

    /**
     * Rotates a drawable by the specified amount and returns the
     * rotated result as a drawable.
     *
     * @param countryPrefs Object to rotate
     * @param angle Degrees to rotate it by
     * @return Drawable Object rotated by angle, placed into a drawable
     */
    private static Drawable rotateDrawable(Drawable countryPrefs, float angle) {

        /* Get as bitmap */
        Bitmap bitmap = drawableToBitmap(countryPrefs);

        /* Create graphics matrix */
        Matrix matrix = new Matrix();

        /* Rotate by specified angle */
        matrix.postRotate(angle);

        /* Create rotated bitmap */
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        /* Return as drawable object */
        return new BitmapDrawable(gameActivity.getResources(), bitmap);
    }

    /**
     * Renders text to bitmap by laying out a text view
     * in the card text frame and copying its drawing cache, which the next render reuses.
     *
     * @param textValue - text to render into bitmap
     * @param txtSize - font size for text
     * @param fontName - font face for text
     * @param pColor - color of text
     * @param boldText - true if text should be bold
     * @return Drawable bitmap containing rendered text
     */
    private static Drawable renderText(String textValue, int txtSize, String fontName, String pColor, boolean boldText) {
        Drawable textDrawable;

        /* Render text using alternative view layout */
        TextView tv = new TextView(gameActivity);
        tv.setText(textValue);
        // setTextSize(float) reads txtSize as scaled pixels, so the rendered bitmap grows with the
        // system text scale.
        tv.setTextSize(txtSize);
        if (boldText) {
            tv.setTypeface(Typeface.create(fontName, Typeface.BOLD));
        } else {
            tv.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
        // pColor must be a string Color.parseColor accepts, such as redColor or blackColor.
        // Anything else throws IllegalArgumentException.
        tv.setTextColor(Color.parseColor(pColor));

        FrameLayout l = gameActivity.findViewById(R.id.card_text_frame);
        // The frame in the activity is shared by all calls. Removing its children first leaves
        // only this TextView to measure and draw. This touches the view hierarchy, so it has to
        // run on the activity's UI thread.
        l.removeAllViews();
        l.addView(tv);
        l.setDrawingCacheEnabled(true);
        // UNSPECIFIED in both directions lets the frame take the text's natural size. That size
        // becomes the bitmap size, and so the intrinsic width and height the callers use for
        // placement.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        l.measure(widthMeasureSpec, heightMeasureSpec);
        l.layout(0, 0, l.getMeasuredWidth(), l.getMeasuredHeight());
        l.buildDrawingCache(true);
        Bitmap bitmap = l.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        textDrawable = new BitmapDrawable(gameActivity.getResources(), bitmap);

        /* Give it back */
        return (textDrawable);
    }

    /**
     * Renders a face card layer (J, Q or K)
     *
     * @param objThis - object to hold the image
     * @param countryPrefs - layer list to put the image into
     * @param width - maximum width of card
     * @param height - maximum height of card
     * @param number - image to render
     */
    public static void layoutFaceCardLayers(View objThis, LayerDrawable countryPrefs, int width, int height, String number, int cardDesign) {
        int scaleFactor;
        int xpos0, ypos0, xpos2, ypos2, xpos4, ypos4;
        int maxwidth;
        int v;

        /* Portrait is 62% of card width */
        scaleFactor = (int) (width * 0.62f);
        maxwidth = width;

        /* Glyph is 35% of card width */
        v = (int) (maxwidth * 0.35f);
        // Each offset subtracts half a glyph, so the percentages are glyph centres. On a 200x300
        // card v is 70, the layer 3 glyph goes to (23, 205) and the layer 4 glyph to (109, 32).
        xpos0 = (int) (maxwidth * 0.30f) - (v / 2);
        ypos0 = (int) (height * 0.65f) - (scaleFactor / 2);
        xpos2 = (int) (maxwidth * 0.29f) - (v / 2);
        ypos2 = (int) (height * 0.80f) - (v / 2);
        xpos4 = (int) (maxwidth * 0.72f) - (v / 2);
        ypos4 = (int) (height * 0.225f) - (v / 2);
        // The portrait box starts at (xpos0, ypos0), reaches the right edge of the upper glyph,
        // and ends 19% of the width below the lower glyph's centre. On a 200x300 card it runs from
        // x 25 to 179 and from y 133 to 278 (154 wide, 145 high).
        int theight = ((int) (height * 0.80f) - (v / 2) + (int) (maxwidth * 0.19f)) - ((int) (height * 0.65f) - (scaleFactor / 2)) + (v / 2);
        int twidth = ((int) (maxwidth * 0.72f) - (v / 2)) - ((int) (maxwidth * 0.30f) - (v / 2)) + v;

        // For "10" only glyph layers 3 and 4 stay; the portrait view and layer 13 are hidden.
        if (number == "10") {
            /* Left and top margins for top and bottom glyphs */
            setLayerInsets(countryPrefs, 3, v, v, xpos2, ypos2, width, height);
            setLayerInsets(countryPrefs, 4, v, v, xpos4, ypos4, width, height);

            /* Turn off portrait view */
            ImageView portraitView = objThis.findViewById(R.id.p_portrait);
            portraitView.setVisibility(View.GONE);

            /* Turn off drawing of the remaining layers */
            hideLayer(countryPrefs, 5, false, width, height);
            hideLayer(countryPrefs, 6, false, width, height);
            hideLayer(countryPrefs, 7, false, width, height);
            hideLayer(countryPrefs, 8, false, width, height);
            hideLayer(countryPrefs, 9, false, width, height);
            hideLayer(countryPrefs, 10, false, width, height);
            hideLayer(countryPrefs, 11, false, width, height);
            hideLayer(countryPrefs, 12, false, width, height);
            hideLayer(countryPrefs, 13, false, width, height);
            hideLayer(countryPrefs, 1, false, width, height);
            hideLayer(countryPrefs, 2, false, width, height);

            /* Condensed font and narrower margins for the rank labels */
            TextView t1 = objThis.findViewById(R.id.cardnum1);
            TextView t2 = objThis.findViewById(R.id.cardnum2);
            Typeface ty = Typeface.create("sans-serif-condensed", Typeface.BOLD);
            t1.setTypeface(ty);
            t2.setTypeface(ty);
            ViewGroup.MarginLayoutParams marginLayoutParams1 =
                    (ViewGroup.MarginLayoutParams) t1.getLayoutParams();
            // Margins change relative to their current values. t1's left margin is halved and t2's
            // right margin shrinks by the same amount: a left margin of 20 becomes 10, and t2's
            // right margin drops by 10. Calling this again on the same views narrows them again.
            // setMargins also zeroes t1's right and bottom margins and t2's left and top margins.
            int oldMargin = marginLayoutParams1.leftMargin;
            int adjMargin = (int) (oldMargin * 0.50f);
            marginLayoutParams1.setMargins(adjMargin, marginLayoutParams1.topMargin, 0, 0);
            ViewGroup.MarginLayoutParams marginLayoutParams2 =
                    (ViewGroup.MarginLayoutParams) t2.getLayoutParams();
            marginLayoutParams2.setMargins(0, 0, marginLayoutParams2.rightMargin - (oldMargin - adjMargin), marginLayoutParams2.bottomMargin);
        } else if (number == "J" || number == "Q" || number == "K") {

            /* Set Portrait glyph x and y from left and right */
            setLayerInsets(countryPrefs, 13, twidth, theight, xpos0, ypos0, width, height);
            /* Set x and y for top and bottom glyphs */
            setLayerInsets(countryPrefs, 3, v, v, xpos2, ypos2, width, height);
            setLayerInsets(countryPrefs, 4, v, v, xpos4, ypos4, width, height);
            /* Show portrait view */
            ImageView d2 = objThis.findViewById(R.id.p2);
            // p2 is made visible here and the "10" branch hides p_portrait. The remaining branch
            // touches neither view, so both keep their previous visibility.
            d2.setVisibility(View.VISIBLE);
            /* Turn off drawing of the remaining layers */
            hideLayer(countryPrefs, 3, false, width, height);
            hideLayer(countryPrefs, 5, false, width, height);
            hideLayer(countryPrefs, 6, false, width, height);
            hideLayer(countryPrefs, 7, false, width, height);
            hideLayer(countryPrefs, 8, false, width, height);
            hideLayer(countryPrefs, 9, false, width, height);
            hideLayer(countryPrefs, 10, false, width, height);
            hideLayer(countryPrefs, 11, false, width, height);
            hideLayer(countryPrefs, 12, false, width, height);
            hideLayer(countryPrefs, 1, false, width, height);
            hideLayer(countryPrefs, 2, false, width, height);
        } else {
            /* Set x and y for top and bottom glyphs */
            setLayerInsets(countryPrefs, 3, v, v, xpos2, ypos2, width, height);
            setLayerInsets(countryPrefs, 4, v, v, xpos4, ypos4, width, height);
            /* Turn off drawing of the remaining layers */
            hideLayer(countryPrefs, 5, false, width, height);
            hideLayer(countryPrefs, 6, false, width, height);
            hideLayer(countryPrefs, 7, false, width, height);
            hideLayer(countryPrefs, 8, false, width, height);
            hideLayer(countryPrefs, 9, false, width, height);
            hideLayer(countryPrefs, 10, false, width, height);
            hideLayer(countryPrefs, 11, false, width, height);
            hideLayer(countryPrefs, 12, false, width, height);
            hideLayer(countryPrefs, 13, false, width, height);
            hideLayer(countryPrefs, 1, false, width, height);
            hideLayer(countryPrefs, 2, false, width, height);
        }
    }

    /**
     * Hides layer 16, 17, 18 and 19. These are used for the border lines.
     * @param countryPrefs
     */
    public static void hideExtraLayers(LayerDrawable countryPrefs, int width, int height) {
        hideLayer(countryPrefs, 16, false, width, height);
        hideLayer(countryPrefs, 17, false, width, height);
        hideLayer(countryPrefs, 18, false, width, height);
        hideLayer(countryPrefs, 19, false, width, height);
    }

    /**
     * Sets up layer 16, 17, 18 and 19 as border lines for play deck 2,
     * otherwise hides them.
     *
     * @param countryPrefs
     * @param width width of the card
     * @param height height of the card
     * @param number the number of the card we're rendering
     */
    public static void layoutBorderLayers(LayerDrawable countryPrefs, int width, int height, int number, int playDeck) {
        if (playDeck == 2) {
            /* Calculate line thickness and border offset */
            int thin = Math.round((float) (width * 0.0245f));
            // These are rounded, not truncated: a 200-pixel-wide card gives thin 5 (from 4.9) and
            // thick 20 (from 19.6).
            int thick = Math.round((float) (width * 0.098f));

            /* Top line extends further left if number is only one digit */
            int adjLeft = 0;
            if (number <= 9) {
                // With one digit the top line starts at 3 x thick instead of 4 x thick.
                adjLeft = 1 * thick;
            }

            /* Line heights and widths needs different values for horizontals than verticals */
            int hlineheight = thin;
            // Horizontal lines always end thick short of the right edge. On a 200-pixel-wide card
            // the top line runs from x 60 to 180 for one digit and from 80 to 180 for two.
            // hlineheight and vlineheight are both the line thickness, thin.
            int hlinewidth = (width - thick) - (4 * thick) + adjLeft;
            int vlineheight = thin;
            int vlinewidth = (height - thick) - (4 * thick);

            /* Set left and top values for lines inside border */
            setLayerInsets(countryPrefs, 16, hlinewidth, hlineheight, (4 * thick) - adjLeft, thick, width, height);
            // Layer 17 is the bottom line, thin above the bottom margin, starting at x thick with
            // the top line's length. Layer 18 is the left line, from 4 x thick down to height -
            // thick. Layer 19 is the right line, from thick down to height - 4 x thick. On a
            // 200x300 card the left line spans y 80 to 280 and the right line sits at x 175,
            // spanning y 20 to 220.
            setLayerInsets(countryPrefs, 17, hlinewidth, hlineheight, thick, height - thick - thin, width, height);
            setLayerInsets(countryPrefs, 18, vlineheight, vlinewidth, thick, 4 * thick, width, height);
            setLayerInsets(countryPrefs, 19, vlineheight, vlinewidth, width - thick - thin, thick, width, height);
        } else {
            // Any deck other than 2 collapses all four border layers.
            hideExtraLayers(countryPrefs, width, height);
        }
    }

    /**
     * Renders the front of a fruit card.
     *
     * @param countryPrefs - layer list to render card image into
     * @param objThis - view for the image
     * @param number - fruit number to render
     * @param width - maximum width of card, in pixels
     * @param height - maximum height of card, in pixels
     */
    public static void layoutCardFront(LayerDrawable countryPrefs, View objThis, String number, int width, int height, int playDeck) {
        /* Check play deck setting */
        if (playDeck == 1) {
            /* Set up for wide card */
            layoutFruitCardWide(countryPrefs, objThis, number, width, height);
        } else {

            /* Render fruit card */
            layoutFruitCard(countryPrefs, objThis, number, width, height);
        }
    }

    /**
     * Renders a fruit card
     *
     * @param countryPrefs
     * @param objThis
     * @param number
     * @param width
     * @param height
     */
    public static void layoutFruitCard(LayerDrawable countryPrefs, View objThis, String number, int width, int height) {
        int scaledSize;
        Drawable pipSymbol;
        int hTmp, wTmp;
        int xoff, yoff;
        float ratio;
        int pipNumber, drawableIndex;

        /* Scaled size is 70% of card width */
        scaledSize = (int) (width * 0.70f);

        /* 0-based index of pip image is 1 less than card number */
        pipNumber = Integer.parseInt(number);
        // Same rule as the wide layout: a decimal string where "1" maps to index 0.
        drawableIndex = pipNumber - 1;

        /* Get fruit pip image from drawable cache */
        pipSymbol = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_FRUIT, scaledSize, drawableIndex);
        if (pipSymbol != null) {

            /* Tint and place in layer list */
            pipSymbol.setColorFilter(ContextCompat.getColor(gameActivity, R.color.card_front_tint),
                    PorterDuff.Mode.MULTIPLY);
            hTmp = pipSymbol.getIntrinsicHeight();
            wTmp = pipSymbol.getIntrinsicWidth();
            countryPrefs.setDrawableByLayerId(R.id.cardfront_royal, pipSymbol);

        } else {
            hTmp = 0;
            wTmp = 0;
        }
        ratio = wTmp / (float) hTmp;

        /* Calculate width and height */
        wTmp = scaledSize;
        // Width is 70% of the card, so a 100x80 image on a 200x300 card becomes 140x112.
        hTmp = (int) (wTmp / ratio);

        /* Now try and scale for height */
        xoff = (int) (width * 0.15f);
        // 15% on each side plus the 70% width centres the image horizontally, and yoff centres it
        // vertically: (300 - 112) / 2 = 94.
        int margin = xoff;
        yoff = (height - hTmp) / 2;
        int adjustHeight = height - (2 * margin);
        // In the capped case the image fills the height between a margin at top and bottom and is
        // recentred horizontally. At ratio 0.5 on 200x300, 280 exceeds 240, so the box becomes
        // 120x240 at (40, 30).
        if (hTmp > adjustHeight) {
            hTmp = adjustHeight;
            wTmp = (int) (hTmp * ratio);
            xoff = (width - wTmp) / 2;
            yoff = margin;
        }

        /* Set inset for layer to this offset and size */
        setLayerInsets(countryPrefs, 13, wTmp, hTmp, xoff, yoff, width, height);

        // As in the wide layout, only layer 13 and the border layers 16 to 19 are left untouched.
        hideLayer(countryPrefs, 1, false, width, height);
        hideLayer(countryPrefs, 2, false, width, height);
        hideLayer(countryPrefs, 3, false, width, height);
        hideLayer(countryPrefs, 4, false, width, height);
        hideLayer(countryPrefs, 5, false, width, height);
        hideLayer(countryPrefs, 6, false, width, height);
        hideLayer(countryPrefs, 7, false, width, height);
        hideLayer(countryPrefs, 8, false, width, height);
        hideLayer(countryPrefs, 9, false, width, height);
        hideLayer(countryPrefs, 10, false, width, height);
        hideLayer(countryPrefs, 11, false, width, height);
        hideLayer(countryPrefs, 12, false, width, height);
        hideLayer(countryPrefs, 14, false, width, height);
        hideLayer(countryPrefs, 15, false, width, height);
    }

    /**
     * Looks up the card front tint color; the color is not applied.
     *
     * @param countryPrefs
     */
    public static void tintCardFront(LayerDrawable countryPrefs) {
        /* Get color value */
        ContextCompat.getColor(gameActivity, R.color.card_front_tint);
    }

    /**
     * Renders the suits on the card to a layer list
     * from the cached image list.
     *
     * @param cardImage
     * @param homeView
     * @param cardSuit
     */
    public static void setSuitDrawables(LayerDrawable cardImage, View homeView, CardSuit cardSuit) {
        Drawable dwa1;
        Drawable dwaSmall;
        int newSize;

        /* Adjust size based on design setting */
        newSize = suitSize;
        // suitSize, royalSize and suitSmallSize come from computeSizes and stay 0 until it has run
        // for the current card size. Design size 1 uses the larger royalSize (35% of the width)
        // for the main pips instead of suitSize (19.5%).
        if (GameOptions.getCardDesignSize() == 1) {
            newSize = royalSize;
        }

        /* Get pip image from cache at desired size */
        switch (cardSuit) {
            case CLUB:
                // Cache index per suit is 0 club, 1 heart, 2 diamond, 3 spade. The large and the
                // small pip use the same index.
                dwa1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, newSize, 0);
                dwaSmall = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, suitSmallSize, 0);
                break;
            case HEART:
                dwa1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, newSize, 1);
                dwaSmall = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, suitSmallSize, 1);
                break;
            case DIAMOND:
                dwa1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, newSize, 2);
                dwaSmall = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, suitSmallSize, 2);
                break;
            case SPADE:
                dwa1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, newSize, 3);
                dwaSmall = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_SUIT, suitSmallSize, 3);
                break;
            default:
                dwa1 = null;
                dwaSmall = null;
                break;
        }

        /* Set pips */
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_1, dwa1.mutate().getConstantState().newDrawable());
        // Each layer gets its own Drawable instance built from the shared constant state. Bounds
        // set for one layer, or rotateLayer replacing one, therefore do not move the cached
        // drawable or the other pips.
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_2, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_3, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_4, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_5, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_6, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_7, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_8, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_9, dwa1.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_10, dwa1.mutate().getConstantState().newDrawable());

        /* Small corner pips */
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_s1, dwaSmall.mutate().getConstantState().newDrawable());
        cardImage.setDrawableByLayerId(R.id.cardfront_suit_s2, dwaSmall.mutate().getConstantState().newDrawable());
    }

    /**
     * Lays out the card text for the card, depending on the design.
     *
     * @param countryPrefs
     * @param objThis
     * @param number
     * @param cardSuit
     * @param scaleFactor
     * @param width
     * @param height
     */
    public static void layoutCardTextByStyle(LayerDrawable countryPrefs, View objThis, int cardDesign, String number, CardSuit cardSuit,
                       int scaleFactor, int width, int height) {
        // Design 1 places one large rank label; other designs place small labels in both corners.
        if (cardDesign == 1) {
            layoutCenterText(countryPrefs, objThis, number, cardSuit, scaleFactor, width, height);
        } else {
            layoutCornerText(countryPrefs, objThis, number, cardSuit, scaleFactor, width, height);
        }
    }

    /**
     * Sets rank labels for card.
     * @param countryPrefs
     * @param objThis
     * @param number
     * @param cardSuit
     * @param scaleFactor
     * @param width
     * @param height
     */
    public static void setRankLabels(LayerDrawable countryPrefs, View objThis, String number, CardSuit cardSuit, int scaleFactor, int width, int height) {
        Drawable textThis, textThis2;
        int xpos, ypos;
        String pColor;
        boolean boldText = true;
        String fontName = "sans-serif";
        int txtSize;
        int w1, h1;
        int m;
        int xpos1, ypos1;

        /* Determine size of rank labels */
        txtSize = (int) (scaleFactor * 0.43f);

        TextView t1 = objThis.findViewById(R.id.cardnum1);
        t1.setText(number);
        // Here txtSize is applied in dp; renderText applies the same number as sp.
        t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)txtSize);

        TextView t2 = objThis.findViewById(R.id.cardnum2);
        t2.setText(number);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)txtSize);

        /* Get color for suit */
        pColor = suitColor(cardSuit);

        /* Render text with desired properties */
        textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);

        /* Special case. Use a condensed font for "10" */
        if (number == "10") {
            fontName = "sans-serif-condensed";
            textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);
        }

        /* Rotate glyph for second corner */
        textThis2 = rotateDrawable(textThis, 180f);

        /* Place the non-rotated image as first layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_top, textThis);

        /* Place the 180 degree rotated image as second layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_bottom, textThis2);

        /* Calculate X and Y positions for glyph 1 */
        h1 = textThis2.getIntrinsicHeight();
        w1 = textThis.getIntrinsicWidth();
        xpos = (int) (width * 0.10f);
        ypos = (int) (width * 0.03f);

        /* Special case for "10" */
        if (number == "10") {
            xpos = (int) (width * 0.05f);
        }

        /* Set left and top margins for glyph 1 */
        setLayerInsets(countryPrefs, 14, w1, h1, xpos, ypos, width, height);

        /* Calculate x and y for glyph 2 */
        m = (int) (width * 0.03f);
        // Glyph 2 mirrors glyph 1 horizontally and keeps a bottom gap of 3% of the width, 6 pixels
        // on a 200-pixel-wide card.
        xpos1 = width - xpos - w1;
        ypos1 = height - m - h1;

        /* Set left and top margins for glyph 2 */
        setLayerInsets(countryPrefs, 15, w1, h1, xpos1, ypos1, width, height);

        // Face cards keep only the upper label; layer 15 is collapsed after being placed.
        if (number == "J" || number == "K" || number == "Q") {
            hideLayer(countryPrefs,15, false, width, height);
        }
    }

    /**
     * Set up royal graphic.
     *
     * @param countryPrefs
     * @param objThis
     * @param cardDesign
     * @param number
     */
    public static void setRoyalImage(LayerDrawable countryPrefs, View objThis, int cardDesign, String number) {
        Drawable dwb1;
        // The requested size equals the width of the box the royal is placed in. royalBoxWidth has
        // the same formula as boxWidth in layoutPipCard, and portraitWidth the same as twidth in
        // layoutFaceCardLayers: 107 and 154 on a 200x300 card.
        int newSize = royalBoxWidth;
        int drawableIndex = 0;

        /* Size and image set depend on the card design */
        if (cardDesign == 1) {
            newSize = portraitWidth;
        } else if (cardDesign == 2) {
            // Design 2 uses cache indices 3 to 5; other designs use 0 to 2, in the order J, Q, K.
            drawableIndex = 3;
        }

        /* Get image appropriate for royal */
        switch (number) {
            case "J":
                dwb1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_ROYAL, newSize, drawableIndex + 0);
                break;
            case "Q":
                dwb1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_ROYAL, newSize, drawableIndex + 1);
                break;
            case "K":
                dwb1 = gameActivity.cardImageCache.getDrawable(DrawableKind.CARDIMAGE_ROYAL, newSize, drawableIndex + 2);
                break;
            default:
                dwb1 = null;
                break;
        }

        /* Place royal image if one was found */
        if (dwb1 != null) {
            // Only J, Q and K replace the layer's drawable; other numbers leave it as it was.
            countryPrefs.setDrawableByLayerId(R.id.cardfront_royal, dwb1);
        }
    }

    /* Sizing settings class variables */
    static String redColor = "#E60000";
    static String blackColor = "#07050C";

    /**
     * computeSizes fills these in and setSuitDrawables and setRoyalImage read them. They hold the
     * values for the last card size passed.
     */
    static int suitSize, suitSmallSize;
    static int royalSize;
    static int royalBoxWidth, royalBoxHeight;
    static int portraitWidth, portraitHeight;

    /**
     * Computes the sizes used to render card pips and royals.
     *
     * @param width
     * @param height
     */
    public static void computeSizes(int width, int height) {

        /* Determine sizes of suit pips and royal according to card dimensions */
        suitSize = (int) (width * 0.195f);
        // On a 200-pixel-wide card these give suit 39, small 24 and royal 70.
        suitSmallSize = (int) (width * 0.12f);
        royalSize = (int) (width * 0.35f);

        int halfSuit = suitSize / 2;
        int bottomRow = (int) (height * 0.80f);

        /* Measurements for graphic that appears on front of card */
        royalBoxWidth = (int) (width * 0.67f) - halfSuit + suitSize - ((int) (width * 0.33f) - halfSuit);
        // royalBoxWidth and royalBoxHeight are the width and height of the royal box in
        // layoutPipCard: from the left pip column to the right column's far edge, and from the top
        // row to the bottom row's lower edge. A 200x300 card gives 107 and 219.
        royalBoxHeight = bottomRow - halfSuit + suitSize - ((int) (height * 0.20f) - halfSuit);

        int halfRoyal = royalSize / 2;
        // portraitWidth equals twidth in layoutFaceCardLayers, 154 on a 200-pixel-wide card.
        // portraitHeight on 200x300 is 243 - 176 + 35 = 102 (theight there is 145).
        portraitWidth = (int) (width * 0.72f) - halfRoyal - ((int) (width * 0.30f) - halfRoyal) + royalSize;
        portraitHeight = bottomRow - halfRoyal + (int) (width * 0.19f) - ((int) (height * 0.65f) - halfSuit) + halfRoyal;
    }

    /**
     * Lays out suit pips and royals onto the layer list.
     *
     * @param countryPrefs
     * @param objThis
     */
    public static void layoutSuitPips(LayerDrawable countryPrefs, View objThis, int width, int height, String number, int cardDesign, int playDeck) {
        /* Check play deck setting */
        if (playDeck == 1) {

            /* Render a suit royal, if needed */
            layoutFaceCardLayers(objThis, countryPrefs, width, height, number, cardDesign);
        } else {

            /* Render a suit card */
            layoutPipCard(objThis, countryPrefs, width, height, number, cardDesign);
        }
    }
    /**
     * Lays out a pip card.
     *
     *
     * @param objThis
     * @param countryPrefs
     * @param width
     * @param height
     * @param number
     */
    public static void layoutPipCard(View objThis, LayerDrawable countryPrefs, int width, int height, String number, int cardDesign) {
        BitmapDrawable dwg, dwg1;

        /* Look up the small suit pip drawables */
        dwg = (BitmapDrawable) countryPrefs.findDrawableByLayerId(R.id.cardfront_suit_s1);
        dwg1 = (BitmapDrawable) countryPrefs.findDrawableByLayerId(R.id.cardfront_suit_s2);

        /* Determine sizes of suit pips according to card dimensions */
        int suitSize = (int) (width * 0.195f);
        // These locals shadow the static fields of the same names and repeat the computeSizes
        // factors, so this layout does not depend on computeSizes having run.
        int insetSize = suitSize / 2;

        /* Calculate size of the small corner pips */
        int suitSmallSize = (int) (width * 0.12f);
        int persize = suitSmallSize;
        int perinset = persize / 2;

        /* Determine positions for pips */
        int insetLeft = (int) (width * 0.062f);
        int insetRight = (int) (width * 0.938f) - persize;
        // The corner pips are 24 pixels square on a 200x300 card, with the top-left pip at (12,
        // 61) and the bottom-right pip at (163, 216). Their vertical offsets use 0.7 and 1.3 of
        // half the pip, not the same amount.
        int insetTop = (int) (height * 0.23f) - (int) (perinset * 0.7f);
        int insetBottom = (int) (height * 0.77f) - (int) (perinset * 1.3f);
        int insetLeft1 = (int) (width * 0.095f);
        int insetRight1 = (int) (width * 0.905f) - persize;
        // Column centres are at 36%, 50% and 64% of the width, less half a pip to give left edges:
        // 53, 81 and 109 on a 200-pixel-wide card.
        int col1 = (int) (width * 0.36f) - insetSize;
        int col2 = (int) (width * 0.50f) - insetSize;
        int col3 = (int) (width * 0.64f) - insetSize;
        int royalLeft = (int) (width * 0.33f) - insetSize;

        // Rows are centre lines as a share of height, from 20% to 80%, less half a pip. row8
        // (65.5%) lies between row6 and row7, so the numbering is not in height order. On 200x300,
        // row1 is 41, row5 131 and row9 221.
        int row1 = (int) (height * 0.20f) - insetSize;
        int row2 = (int) (height * 0.295f) - insetSize;
        int row3 = (int) (height * 0.345f) - insetSize;
        int row4 = (int) (height * 0.400f) - insetSize;
        int row5 = (int) (height * 0.500f) - insetSize;
        int row6 = (int) (height * 0.600f) - insetSize;
        int row7 = (int) (height * 0.705f) - insetSize;
        int row8 = (int) (height * 0.655f) - insetSize;
        int row9 = (int) (height * 0.80f) - insetSize;

        /* Determine size of royal image */
        int boxHeight = (row9 + suitSize) - row1;
        int boxWidth = ((int) (width * 0.67f) - insetSize + suitSize) - royalLeft;

        /* Upper left pip */
        setLayerInsets(countryPrefs, 1, persize, persize, insetLeft, insetTop, width, height);

        /* Special case. Adjust rank 10, move symbols right a small amount. */
        if (number == "10") {
            // The second call overrides the first and moves the corner pip in from 12 to 19 on a
            // 200-pixel-wide card. The bottom-right pip moves from 163 to 157 in the same way.
            setLayerInsets(countryPrefs, 1, persize, persize, insetLeft1, insetTop, width, height);
        }

        /* Lower right pip */
        setLayerInsets(countryPrefs, 2, persize, persize, insetRight, insetBottom, width, height);

        /* Special case. Adjust rank 10, move symbols left a small amount. */
        if (number == "10") {
            setLayerInsets(countryPrefs, 2, persize, persize, insetRight1, insetBottom, width, height);
        }

        /* This pip is rotated on all cards */
        rotateLayer(countryPrefs, 2, R.id.cardfront_suit_s2);

        /* Place and hide suit pips as needed */
        switch (number) {
            // Each rank places pips from layer 3 upward and collapses the rest up to 13, which
            // only J, Q and K use. A number outside these cases touches none of layers 3 to 13.
            case "A":

                /* Center */
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col2, row5, width, height);
                hideLayer(countryPrefs, 4, false, width, height);
                hideLayer(countryPrefs, 5, false, width, height);
                hideLayer(countryPrefs, 6, false, width, height);
                hideLayer(countryPrefs, 7, false, width, height);
                hideLayer(countryPrefs, 8, false, width, height);
                hideLayer(countryPrefs, 9, false, width, height);
                hideLayer(countryPrefs, 10, false, width, height);
                hideLayer(countryPrefs, 11, false, width, height);
                hideLayer(countryPrefs, 12, false, width, height);
                hideLayer(countryPrefs, 13, false, width, height);
                break;
            case "2":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col2, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col2, row9, width, height);
                /* Rotate rear pip */
                rotateLayer(countryPrefs, 4, R.id.cardfront_suit_2);
                hideLayer(countryPrefs,5, false, width, height);
                hideLayer(countryPrefs,6, false, width, height);
                hideLayer(countryPrefs,7, false, width, height);
                hideLayer(countryPrefs,8, false, width, height);
                hideLayer(countryPrefs,9, false, width, height);
                hideLayer(countryPrefs,10, false, width, height);
                hideLayer(countryPrefs,11, false, width, height);
                hideLayer(countryPrefs,12, false, width, height);
                hideLayer(countryPrefs,13, false, width, height);
                break;

            case "3":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col2, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col2, row5, width, height);

                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col2, row9, width, height);

                // rotateLayer reads the drawable by index and writes it back by id, so index n
                // must hold R.id.cardfront_suit_(n - 2), and indices 1 and 2 must hold the s1 and
                // s2 pips. It flips whatever the layer holds now. A second run without
                // setSuitDrawables reloading the pips turns them upright again. Only pips in the
                // lower half of the card are rotated.
                rotateLayer(countryPrefs, 5, R.id.cardfront_suit_3);

                // setLayerInset with width and height has the same effect as hideLayer with b
                // false.
                countryPrefs.setLayerInset(6, width, height, 0, 0);
                countryPrefs.setLayerInset(7, width, height, 0, 0);
                countryPrefs.setLayerInset(8, width, height, 0, 0);
                countryPrefs.setLayerInset(9, width, height, 0, 0);
                countryPrefs.setLayerInset(10, width, height, 0, 0);
                countryPrefs.setLayerInset(11, width, height, 0, 0);
                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "4":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);
                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col3, row9, width, height);
                rotateLayer(countryPrefs, 5, R.id.cardfront_suit_3);
                rotateLayer(countryPrefs, 6, R.id.cardfront_suit_4);

                countryPrefs.setLayerInset(7, width, height, 0, 0);
                countryPrefs.setLayerInset(8, width, height, 0, 0);
                countryPrefs.setLayerInset(9, width, height, 0, 0);
                countryPrefs.setLayerInset(10, width, height, 0, 0);
                countryPrefs.setLayerInset(11, width, height, 0, 0);
                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "5":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);

                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col2, row5, width, height);
                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 7, suitSize, suitSize, col3, row9, width, height);
                rotateLayer(countryPrefs, 6, R.id.cardfront_suit_4);
                rotateLayer(countryPrefs, 7, R.id.cardfront_suit_5);

                countryPrefs.setLayerInset(8, width, height, 0, 0);
                countryPrefs.setLayerInset(9, width, height, 0, 0);
                countryPrefs.setLayerInset(10, width, height, 0, 0);
                countryPrefs.setLayerInset(11, width, height, 0, 0);
                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "6":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);

                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col1, row5, width, height);
                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col3, row5, width, height);

                setLayerInsets(countryPrefs, 7, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 8, suitSize, suitSize, col3, row9, width, height);

                rotateLayer(countryPrefs, 7, R.id.cardfront_suit_5);
                rotateLayer(countryPrefs, 8, R.id.cardfront_suit_6);

                countryPrefs.setLayerInset(9, width, height, 0, 0);
                countryPrefs.setLayerInset(10, width, height, 0, 0);
                countryPrefs.setLayerInset(11, width, height, 0, 0);
                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "7":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);

                // The seventh pip sits centred at 34.5% of the height, between the top pair and
                // the middle pair.
                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col2, row3, width, height);

                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col1, row5, width, height);
                setLayerInsets(countryPrefs, 7, suitSize, suitSize, col3, row5, width, height);

                setLayerInsets(countryPrefs, 8, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 9, suitSize, suitSize, col3, row9, width, height);

                rotateLayer(countryPrefs, 8, R.id.cardfront_suit_6);
                rotateLayer(countryPrefs, 9, R.id.cardfront_suit_7);

                countryPrefs.setLayerInset(10, width, height, 0, 0);
                countryPrefs.setLayerInset(11, width, height, 0, 0);
                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "8":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);

                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col2, row3, width, height);

                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col1, row5, width, height);
                setLayerInsets(countryPrefs, 7, suitSize, suitSize, col3, row5, width, height);

                // The second centre pip at 65.5% mirrors the one at 34.5% and is rotated like the
                // other lower pips.
                setLayerInsets(countryPrefs, 8, suitSize, suitSize, col2, row8, width, height);

                setLayerInsets(countryPrefs, 9, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 10, suitSize, suitSize, col3, row9, width, height);

                rotateLayer(countryPrefs, 8, R.id.cardfront_suit_6);
                rotateLayer(countryPrefs, 9, R.id.cardfront_suit_7);
                rotateLayer(countryPrefs, 10, R.id.cardfront_suit_8);

                countryPrefs.setLayerInset(11, width, height, 0, 0);
                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "9":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);

                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col1, row4, width, height);
                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col3, row4, width, height);

                setLayerInsets(countryPrefs, 7, suitSize, suitSize, col1, row6, width, height);
                setLayerInsets(countryPrefs, 8, suitSize, suitSize, col3, row6, width, height);

                setLayerInsets(countryPrefs, 9, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 10, suitSize, suitSize, col3, row9, width, height);

                // 9 uses rows at 40% and 60% for the side pairs and an upright centre pip at 50%.
                setLayerInsets(countryPrefs, 11, suitSize, suitSize, col2, row5, width, height);

                rotateLayer(countryPrefs, 7, R.id.cardfront_suit_5);
                rotateLayer(countryPrefs, 8, R.id.cardfront_suit_6);
                rotateLayer(countryPrefs, 9, R.id.cardfront_suit_7);
                rotateLayer(countryPrefs, 10, R.id.cardfront_suit_8);

                countryPrefs.setLayerInset(12, width, height, 0, 0);
                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "10":
                setLayerInsets(countryPrefs, 3, suitSize, suitSize, col1, row1, width, height);
                setLayerInsets(countryPrefs, 4, suitSize, suitSize, col3, row1, width, height);

                setLayerInsets(countryPrefs, 5, suitSize, suitSize, col1, row4, width, height);
                setLayerInsets(countryPrefs, 6, suitSize, suitSize, col3, row4, width, height);

                setLayerInsets(countryPrefs, 7, suitSize, suitSize, col1, row6, width, height);
                setLayerInsets(countryPrefs, 8, suitSize, suitSize, col3, row6, width, height);

                setLayerInsets(countryPrefs, 9, suitSize, suitSize, col1, row9, width, height);
                setLayerInsets(countryPrefs, 10, suitSize, suitSize, col3, row9, width, height);

                // 10 adds centre pips at 29.5% and 70.5%, and only the lower one is rotated.
                setLayerInsets(countryPrefs, 11, suitSize, suitSize, col2, row2, width, height);
                setLayerInsets(countryPrefs, 12, suitSize, suitSize, col2, row7, width, height);

                rotateLayer(countryPrefs, 7, R.id.cardfront_suit_5);
                rotateLayer(countryPrefs, 8, R.id.cardfront_suit_6);
                rotateLayer(countryPrefs, 9, R.id.cardfront_suit_7);
                rotateLayer(countryPrefs, 10, R.id.cardfront_suit_8);
                rotateLayer(countryPrefs, 12, R.id.cardfront_suit_10);

                /* Condensed font and narrower margins for the rank labels */
                TextView t1 = objThis.findViewById(R.id.cardnum1);
                TextView t2 = objThis.findViewById(R.id.cardnum2);
                Typeface ty = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                t1.setTypeface(ty);
                t2.setTypeface(ty);
                ViewGroup.MarginLayoutParams marginLayoutParams1 =
                        (ViewGroup.MarginLayoutParams) t1.getLayoutParams();
                // Same relative margin change as the "10" branch of layoutFaceCardLayers, so each
                // repeat on the same views narrows the labels' margins further.
                int oldMargin = marginLayoutParams1.leftMargin;
                int adjMargin = (int) (oldMargin * 0.50f);
                marginLayoutParams1.setMargins(adjMargin, marginLayoutParams1.topMargin, 0, 0);
                ViewGroup.MarginLayoutParams marginLayoutParams2 =
                        (ViewGroup.MarginLayoutParams) t2.getLayoutParams();
                marginLayoutParams2.setMargins(0, 0, marginLayoutParams2.rightMargin - (oldMargin - adjMargin), marginLayoutParams2.bottomMargin);

                countryPrefs.setLayerInset(13, width, height, 0, 0);
                break;
            case "J":

                /* Set left and top margins for royal image */
                setLayerInsets(countryPrefs,13, boxWidth, boxHeight, royalLeft, row1, width, height);

                // J, Q and K show only the royal box at layer 13 and the corner pips, with layers
                // 3 to 12 collapsed.
                hideLayer(countryPrefs,3, false, width, height);
                hideLayer(countryPrefs,4, false, width, height);
                hideLayer(countryPrefs,5, false, width, height);
                hideLayer(countryPrefs,6, false, width, height);
                hideLayer(countryPrefs,7, false, width, height);
                hideLayer(countryPrefs,8, false, width, height);
                hideLayer(countryPrefs,9, false, width, height);
                hideLayer(countryPrefs,10, false, width, height);
                hideLayer(countryPrefs,11, false, width, height);
                hideLayer(countryPrefs,12, false, width, height);
                break;
            case "Q":

                /* Set left and top margins for royal image */
                setLayerInsets(countryPrefs,13, boxWidth, boxHeight, royalLeft, row1, width, height);

                hideLayer(countryPrefs,3, false, width, height);
                hideLayer(countryPrefs,4, false, width, height);
                hideLayer(countryPrefs,5, false, width, height);
                hideLayer(countryPrefs,6, false, width, height);
                hideLayer(countryPrefs,7, false, width, height);
                hideLayer(countryPrefs,8, false, width, height);
                hideLayer(countryPrefs,9, false, width, height);
                hideLayer(countryPrefs,10, false, width, height);
                hideLayer(countryPrefs,11, false, width, height);
                hideLayer(countryPrefs,12, false, width, height);
                break;
            case "K":

                /* Set left and top margins for royal image */
                setLayerInsets(countryPrefs,13, boxWidth, boxHeight, royalLeft, row1, width, height);

                hideLayer(countryPrefs,3, false, width, height);
                hideLayer(countryPrefs,4, false, width, height);
                hideLayer(countryPrefs,5, false, width, height);
                hideLayer(countryPrefs,6, false, width, height);
                hideLayer(countryPrefs,7, false, width, height);
                hideLayer(countryPrefs,8, false, width, height);
                hideLayer(countryPrefs,9, false, width, height);
                hideLayer(countryPrefs,10, false, width, height);
                hideLayer(countryPrefs,11, false, width, height);
                hideLayer(countryPrefs,12, false, width, height);
                break;
        }
    }

    /**
     * Renders corner text for the card, based on
     * the card's design.
     *
     * @param countryPrefs
     * @param objThis
     * @param cardDesign
     * @param number
     * @param cardThis
     * @param scaleFactor
     * @param width
     * @param height
     */
    public static void layoutCornerTextByStyle(LayerDrawable countryPrefs, View objThis, int cardDesign, String number, CardSuit cardThis, int scaleFactor, int width, int height) {
        // Design 1 uses the TextView labels together with large bitmap labels; other designs use
        // small bitmap labels in both corners.
        if (cardDesign == 1) {
            setRankLabels(countryPrefs, objThis, number, cardThis, scaleFactor, width, height);
        } else {
            layoutCornerTextSmall(countryPrefs, objThis, number, cardThis, scaleFactor, width, height);
        }
    }

    /**
     * Displays text layers at the corners of the card, and renders the text
     * as rotated and unrotated text, so that both text letters are visible.
     *
     * @param countryPrefs - Layer list for the card
     * @param homeView - Current view
     * @param number - The value to display. Ex: "7", "K", "10", etc.
     * @param cardSuit - The card's suit
     * @param scaleFactor - Size the text is scaled from
     * @param width - Width of the card
     * @param height - Height of the card
     */
    public static void layoutCornerTextSmall(LayerDrawable countryPrefs, View homeView, String number, CardSuit cardSuit,
                                      int scaleFactor, int width, int height) {
        // Placement matches layoutCornerText: text at 24% of scaleFactor, a left gap of 6% of the
        // width (5% for "10"), a top and bottom gap of 1.2%, and glyph 2 mirrored.
        Drawable textThis, textThis2;
        int txtSize;
        int m;
        int w1, h1;
        int xpos;
        int xpos1, ypos1;
        String pColor;
        boolean boldText = true;
        String fontName = "sans-serif";

        /* Get scaled text font using a factor that is a portion of the card size */
        txtSize = (int) (scaleFactor * 0.24f);

        /* Get color for suit */
        pColor = suitColor(cardSuit);

        /* Render corner text image */
        textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);

        /* Special case: condensed font needed if string is "10" */
        if (number == "10") {
            fontName = "sans-serif-condensed";
            textThis = renderText(number + " ", txtSize, fontName, pColor, boldText);

        }

        /* Rotated copy for the opposite corner */
        textThis2 = rotateDrawable(textThis, 180f);

        /* Place upright image in the top text layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_top, textThis);

        /* Place rotated image in the bottom text layer */
        countryPrefs.setDrawableByLayerId(R.id.cardfront_text_bottom, textThis2);

        /* Calculate x and y for glyph 1 */
        xpos = (int) (width * 0.06f);
        h1 = textThis2.getIntrinsicHeight();
        w1 = textThis.getIntrinsicWidth();

        /* Tweak for 10 */
        if (number == "10") {
            xpos = (int) (width * 0.05f);
        }

        /* Calculate x and y for glyph 2 */
        m = (int) (width * 0.012f);
        xpos1 = width - xpos - w1;
        ypos1 = height - m - h1;

        /* Set left and top margins for glyph 1 */
        setLayerInsets(countryPrefs, 14, w1, h1, xpos, m, width, height);

        /* Set left and top margins for glyph 2 */
        setLayerInsets(countryPrefs, 15, w1, h1, xpos1, ypos1, width, height);
    }

    /**
     *
     * Returns the color to use for the suit
     *
     * @param cardSuit
     * @return
     */
    public static String suitColor(CardSuit cardSuit) {
        // Hearts and diamonds map to red; clubs, spades and NONE map to black. A null suit throws
        // NullPointerException at the switch.
        String returnValue = "";

        /* Choose color based on suit */
        switch (cardSuit) {
            case CLUB:
                returnValue = blackColor;
                break;
            case HEART:
                returnValue = redColor;
                break;
            case DIAMOND:
                returnValue = redColor;
                break;
            case SPADE:
                returnValue = blackColor;
                break;
            case NONE:
                returnValue = blackColor;
        }
        return returnValue;
    }
}
