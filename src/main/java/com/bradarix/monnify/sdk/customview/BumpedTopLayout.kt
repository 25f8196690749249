/*
 * Draws a vertical LinearLayout whose background is a rounded rectangle with a semicircular bump
 * centred on its top edge, and places an icon ImageView in that bump as the first child. init
 * reads the styled attributes and captures the view's background colour. It then replaces that
 * background with a transparent one, prepares the Path and Paint, and adds the icon view.
 * onSizeChanged caches the size and rebuilds the outline from a set of point helpers, then
 * prepares a shrinking matrix. onDraw fills the outline with the captured colour and strokes a
 * scaled copy in borderColor. The setters only store values, so the outline reflects them only
 * after the next size change.
 */
package com.bradarix.monnify.sdk.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bradarix.monnify.sdk.R
import com.bradarix.monnify.sdk.util.ArcUtils.addBezierArcToPath

import androidx.appcompat.content.res.AppCompatResources

/**
 * BumpedTopLayout is a custom layout with a bump on top
 */
class BumpedTopLayout : LinearLayout {

    companion object {
        /**
         * Serves both as the property's initial value and as the fallback when the XML attribute
         * is absent.
         */
        private const val DEFAULT_ALLOW_ICON_BORDER = true
    }

    var iconPadding: Int = 0
    private var cornerRadius: Int = 0
    /**
     * Computed once in init as iconRadius + iconPadding; it is both the bump's radius and the y of
     * the rectangle's top edge, so the bump rises from y = 0 to y = bumpRadius.
     */
    var bumpRadius: Float = 0F
        private set
    var iconRadius: Float = 0F
        private set
    /**
     * Set in onSizeChanged to (width / 2, bumpRadius), the centre used for the bump arcs.
     */
    private val iconCenter: PointF = PointF()
    var bumpIcon: Drawable? = null
    private var path: Path? = null
    private var paint: Paint? = null
    var borderSize: Int = 0
    var borderColor: Int = 0
    /**
     * Cached in onSizeChanged; every point helper reads these, so they are 0 until the first
     * layout.
     */
    private var layoutWidth: Float = 0F
    private var layoutHeight: Float = 0F
    /**
     * Radius of the small neck arcs that join each side of the bump to the flat top edge.
     */
    private var bumpLapRadius: Int = 0
    /**
     * Captured in init before setViewProperties swaps the background to transparent, because the
     * real background would otherwise be lost.
     */
    private var backgroundColor: Int = 0
    /**
     * Filled in onSizeChanged and applied in onDraw to derive the border path.
     */
    private val scaleMatrix: Matrix = Matrix()
    private var scaleFactorX: Float = 0F
    private var scaleFactorY: Float = 0F
    private val rectF: RectF = RectF()
    var allowIconBorder = DEFAULT_ALLOW_ICON_BORDER


    /**
     * Property initialisers run after the super constructor and before the constructor bodies, so
     * this view exists by the time init uses it.
     */
    var bumpIconView = ImageView(context)
        internal set

    /**
     * Generates the one-, two- and three-argument constructors that Java callers and XML inflation
     * use.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BumpedTopLayout)
        // Sizes are read in pixels and default to 0 when the attribute is missing.
        iconRadius = typedArray.getLayoutDimension(R.styleable.BumpedTopLayout_monnifyIconRadius, 0).toFloat()
        iconPadding = typedArray.getLayoutDimension(R.styleable.BumpedTopLayout_monnifyIconPadding, 0)
        cornerRadius = typedArray.getLayoutDimension(R.styleable.BumpedTopLayout_monnifyCornerRadius, 0)

        // -1 marks a missing resource, which leaves bumpIcon null.
        val bumpIconResId = typedArray.getResourceId(R.styleable.BumpedTopLayout_monnifyBumpIcon, -1)
        bumpIcon = if (bumpIconResId != -1) AppCompatResources.getDrawable(context, bumpIconResId) else null
        bumpLapRadius = typedArray.getLayoutDimension(R.styleable.BumpedTopLayout_monnifyBumpLapRadius, 0)
        borderSize = typedArray.getLayoutDimension(R.styleable.BumpedTopLayout_monnifyBorderSize, 0)
        borderColor = typedArray.getColor(R.styleable.BumpedTopLayout_monnifyBorderColor, resources.getColor(android.R.color.darker_gray))
        allowIconBorder = typedArray.getBoolean(R.styleable.BumpedTopLayout_monnifyAllowIconBorder, DEFAULT_ALLOW_ICON_BORDER)
        // Recycled only after every attribute has been read, since the TypedArray cannot be used
        // afterwards.
        typedArray.recycle()

        // Example: iconRadius 24 and iconPadding 8 give bumpRadius 32, so the rectangle's top edge
        // sits 32 px below the view's top.
        bumpRadius = iconRadius + iconPadding

        if (background is ColorDrawable) {  //check if background is a color drawable && extract the background color
            backgroundColor = (background as ColorDrawable).color
        } else {        //any other background falls back to white
            backgroundColor = Color.WHITE
        }

        // setupPathAndPaint must run first, because onDraw dereferences path and paint with !!.
        setupPathAndPaint()
        setViewProperties()
        addIconToLayout()
    }

    private fun addIconToLayout() {
        // If the icon view already has a parent, it is detached and the method recurses once;
        // parent is then null, so the second call adds it.
        if (bumpIconView.parent != null) {
            (bumpIconView.parent as ViewGroup).removeView(bumpIconView)

            addIconToLayout()
        } else {
            addView(bumpIconView)
        }
    }

    //set icon view properties
    private fun setIconViewProperties() {
        // The icon view is a square of 2 * iconRadius; with 24 it is 48 × 48 px, and padding 8
        // leaves a 32 × 32 area for the image stretched by FIT_XY.
        val layoutParams = LayoutParams(iconRadius.toInt() * 2, iconRadius.toInt() * 2)
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        bumpIconView.layoutParams = layoutParams
        bumpIconView.scaleType = ImageView.ScaleType.FIT_XY
        bumpIconView.setBackgroundColor(Color.TRANSPARENT)
        bumpIconView.setImageDrawable(bumpIcon)
        bumpIconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
    }

    private fun setViewProperties() {
        // A transparent ColorDrawable hides the stock background so only the custom path shows; a
        // non-null background also lets the ViewGroup call onDraw.
        setBackgroundColor(Color.TRANSPARENT)
        orientation = LinearLayout.VERTICAL
        setIconViewProperties()
    }

    /**
     * The neck centre sits bumpLapRadius outside the bump and bumpLapRadius above the top edge.
     * With width 400, bumpRadius 32 and lap 8 it is (160, 24).
     */
    private fun leftNeckCenter(): PointF {
        return PointF(layoutWidth / 2 - bumpRadius - bumpLapRadius, (bumpRadius - bumpLapRadius))
    }

    private fun bottomRightCornerCenter(): PointF {
        return PointF(layoutWidth - cornerRadius, layoutHeight - cornerRadius)
    }

    private fun bottomRightCornerRight(): PointF {
        return PointF(layoutWidth, layoutHeight - cornerRadius)
    }

    private fun topTip(): PointF {
        return PointF(layoutWidth / 2, 0F)
    }

    private fun bottomRightCornerBottom(): PointF {
        return PointF(layoutWidth - cornerRadius, layoutHeight)
    }

    private fun bottomLeftCornerBottom(): PointF {
        return PointF(cornerRadius.toFloat(), layoutHeight)
    }

    private fun topLeftCornerTop(): PointF {
        return PointF(cornerRadius.toFloat(), bumpRadius)
    }

    private fun bottomLeftCornerLeft(): PointF {
        return PointF(0F, (layoutHeight - cornerRadius))
    }

    private fun topLeftCornerLeft(): PointF {
        return PointF(0F, bumpRadius + cornerRadius)
    }

    private fun topRightCornerTop(): PointF {
        return PointF(layoutWidth - cornerRadius, bumpRadius)
    }

    /**
     * With the same numbers the left ear is (168, 24), where the left neck arc ends and the left
     * bump arc begins.
     */
    private fun leftEar(): PointF {
        return PointF(layoutWidth / 2 - bumpRadius, bumpRadius - bumpLapRadius)
    }

    private fun bottomLeftCornerCenter(): PointF {
        return PointF(cornerRadius.toFloat(), layoutHeight - cornerRadius)
    }

    private fun leftNeck(): PointF {
        return PointF(layoutWidth / 2 - bumpRadius - bumpLapRadius, bumpRadius)
    }

    private fun topRightCornerRight(): PointF {
        return PointF(layoutWidth, bumpRadius + cornerRadius)
    }

    private fun rightEar(): PointF {
        return PointF(layoutWidth / 2 + bumpRadius, bumpRadius - bumpLapRadius)
    }

    private fun topLeftCornerCenter(): PointF {
        return PointF(cornerRadius.toFloat(), bumpRadius + cornerRadius)
    }

    private fun rightNeck(): PointF {
        return PointF((layoutWidth / 2 + bumpRadius + bumpLapRadius), bumpRadius)
    }

    private fun rightNeckCenter(): PointF {
        return PointF((layoutWidth / 2 + bumpRadius + bumpLapRadius), bumpRadius - bumpLapRadius)
    }

    private fun topRightCornerCenter(): PointF {
        return PointF((layoutWidth - cornerRadius), bumpRadius + cornerRadius)
    }

    private fun setupPathAndPaint() {
        path = Path()
        // Only stroke settings are fixed here; onDraw sets style and colour before each of its two
        // drawPath calls.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.run {
            isAntiAlias = true
            strokeWidth = borderSize.toFloat()
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isDither = true
        }
    }

    /**
     * This is the core of the drawing, here we specify
     * how we want our view to be drawn using UI components in Android
     */
    private fun specifyPath() {
        // The outline runs clockwise from the bump's top tip: right half of the bump, right neck,
        // top edge, the four corners with their connecting sides, left neck and left half of the
        // bump, then closes.
        path?.run {
            reset()
            moveTo((topTip().x), topTip().y) //paint top tip of the bump

            //paint the top right border - arc
            if (allowIconBorder) {
                addBezierArcToPath(this, iconCenter, topTip(), rightEar(), false)

                //paint the right Neck border - arc
                addBezierArcToPath(this, rightNeckCenter(), rightEar(), rightNeck(), false)
                lineTo((topRightCornerTop().x), topRightCornerTop().y) //paint top right corner
            } else {
                // With the icon border off, the contour restarts at the icon centre, so no bump is
                // drawn and the top edge is flat at y = bumpRadius.
                moveTo((iconCenter.x), iconCenter.y) //move to the icon center
                lineTo((topRightCornerTop().x), topRightCornerTop().y) //paint top right corner
            }

            //paint top right corner - arc
            addBezierArcToPath(this, topRightCornerCenter(), topRightCornerTop(), topRightCornerRight(), false)

            //paint right margin border - line
            lineTo((bottomRightCornerRight().x), bottomRightCornerRight().y)

            //paint bottom right corner - arc
            addBezierArcToPath(this, bottomRightCornerCenter(), bottomRightCornerRight(), bottomRightCornerBottom(), false)

            //paint bottom margin border - line
            lineTo(cornerRadius.toFloat(), layoutHeight)

            //paint bottom left corner - arc
            addBezierArcToPath(this, bottomLeftCornerCenter(), bottomLeftCornerBottom(), bottomLeftCornerLeft(), false)

            //paint left margin border - line
            lineTo(0F, (bumpRadius + cornerRadius))

            //paint top left corner - arc
            addBezierArcToPath(this, topLeftCornerCenter(), topLeftCornerLeft(), topLeftCornerTop(), false)


            //paint the left neck border
            lineTo((leftNeck().x), leftNeck().y)

            if (allowIconBorder) {
                //paint the left neck border
                addBezierArcToPath(this, leftNeckCenter(), leftNeck(), leftEar(), false)

                //paint top tip of the bump
                addBezierArcToPath(this, iconCenter, leftEar(), topTip(), false)
            } else {
                // Joins back to the icon centre, where close() completes the flat-topped
                // rectangle.
                lineTo(iconCenter.x, iconCenter.y) //paint icon top border
            }
            close()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //paint the path
        paint?.run {
            style = Paint.Style.FILL
            color = backgroundColor
        }
        // path is empty until onSizeChanged has run specifyPath.
        canvas.drawPath(path!!, paint!!)

        //paint the border on a scaled copy so the base path stays unchanged between draws
        paint?.run {
            style = Paint.Style.STROKE
            color = borderColor
        }
        // A fresh Path each draw receives the transformed copy, so repeated draws never rescale
        // the stored outline.
        val borderPath = Path()
        path?.transform(scaleMatrix, borderPath)
        canvas.drawPath(borderPath, paint!!)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Reads the view's current size through the qualified getters rather than the parameters;
        // at this point they hold the same values.
        layoutWidth = this@BumpedTopLayout.width.toFloat()
        layoutHeight = this@BumpedTopLayout.height.toFloat()

        iconCenter.set(layoutWidth / 2, bumpRadius)

        specifyPath()
        // The exact bounds centre is the pivot for the scale below.
        path?.computeBounds(rectF, true)

        // The stroke is centred on the outline, so half of it would fall outside the view.
        // Example: width 400 and borderSize 4 give 0.99 about centre 200, moving the sides to 2
        // and 398 so the 4 px stroke spans 0–4 and 396–400.
        scaleFactorX = (layoutWidth - borderSize) / layoutWidth
        scaleFactorY = (layoutHeight - borderSize) / layoutHeight

        scaleMatrix.setScale(scaleFactorX, scaleFactorY, rectF.centerX(), rectF.centerY())
    }

    fun setBumpIconOnClickListener(listener: View.OnClickListener) {
        bumpIconView.setOnClickListener(listener)
    }

    /**
     * getDrawable may return null, which clears the icon; the lambda parameter holds the Drawable,
     * not an id.
     */
    fun setBumpIcon(resId: Int) {
        AppCompatResources.getDrawable(context, resId)
                .also { bumpIconResId ->
                    bumpIcon = bumpIconResId
                    bumpIconView.setImageDrawable(bumpIcon)
                }
    }

    fun getCornerRadius(): Float = cornerRadius.toFloat()

    /**
     * Only stores the value; the outline changes at the next onSizeChanged.
     */
    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
    }

    fun setIconViewVisibility(visibility: Int) {
        bumpIconView.visibility = visibility
    }

    /**
     * Stores only iconRadius; bumpRadius and the icon view's size keep the values set in init.
     */
    fun setIconRadius(iconRadius: Int) {
        this.iconRadius = iconRadius.toFloat()
    }

    /**
     * Returned as Float to match getCornerRadius, although it is stored as an Int.
     */
    fun getBumpLapRadius(): Float = bumpLapRadius.toFloat()

    fun setBumpLapRadius(bumpLapRadius: Int) {
        this.bumpLapRadius = bumpLapRadius
    }

}
