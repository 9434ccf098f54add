/*
 * Captures a handwritten signature from touch input. While the finger moves, the stroke grows in a
 * Path that onDraw paints live over an off-screen bitmap. When the finger lifts, the stroke is
 * copied onto that bitmap. onSizeChanged creates the bitmap and its canvas, so clear, onDraw and
 * save need a layout pass first, or the lateinit fields throw. save writes the bitmap to a file as
 * PNG.
 */
package com.pridadex.dorvafen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.pridadex.dorvafen.base.log.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 手写签名的view，对其进行触摸监听并且实现了手写签名的方式
 */
class SignView : View {

    private lateinit var signBitmap: Bitmap
    private var paint: Paint? = null
    private var path: Path? = null
    private var paintColor: Int = Color.BLACK // 画笔颜色
    private var paintWidth: Float = 15f // 画笔宽度
    private var xAlixs: Float = 0.toFloat()//点的坐标
    private var yAlixs: Float = 0.toFloat()
    private lateinit var cacheCanvas: Canvas//底层画板
    private var mBackColor = Color.WHITE //画布背景
    private var isSigned = false


    /**
     * Becomes true only after an ACTION_MOVE, so a tap without movement still reads as not signed.
     */
    val hasSigned: Boolean
        get() = isSigned

    constructor(context: Context?) : super(context) {
        init(context)
    }

     constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

     constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * 初始化画笔
     */
    fun init(currentContext: Context?) {
        paint = Paint()
        path = Path()
        paint?.color = paintColor
        paint?.style = Paint.Style.STROKE
        paint?.isAntiAlias = true
        paint?.strokeWidth = paintWidth
    }

    /**
     * 清除画板
     */
    fun clear() {
        isSigned = false
        path?.reset()
        paint?.color = paintColor
        // CLEAR mode makes every pixel transparent rather than painting mBackColor, so after
        // clearing the bitmap is transparent, not the white fill set in onSizeChanged.
        cacheCanvas.drawColor(mBackColor, PorterDuff.Mode.CLEAR)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawBitmap(signBitmap, 0f, 0f, paint)
        // Draws the stroke still in progress above the committed strokes; between strokes the path
        // is empty, so only the bitmap shows.
        path?.let { paint?.let { it1 -> canvas.drawPath(it, it1) } }

    }

    /**
     * 当前view尺寸变化的时候回调的方法
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each size change replaces the bitmap, which drops all committed strokes; that is why
        // isSigned is reset below.
        super.onSizeChanged(w, h, oldw, oldh)
        //生成位图
        signBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        //新建底层画布并绑定位图
        cacheCanvas = Canvas(signBitmap)
        //画布颜色
        cacheCanvas.drawColor(mBackColor)
        isSigned = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        //设置相对坐标，即在画布上所点击的坐标位置
        xAlixs = event.x
        yAlixs = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Starts each new stroke from an empty path, so strokes already committed to the
                // bitmap are not drawn twice.
                path?.reset()
                //移动到指定的位置（ps:第一次）
                path?.moveTo(xAlixs, yAlixs)
            }
            MotionEvent.ACTION_MOVE -> {
                //moving
                path?.lineTo(xAlixs, yAlixs)
                isSigned = true
            }
            // Only ACTION_UP commits the stroke to the bitmap; other actions fall through to the
            // log branch and leave the path as it is.
            MotionEvent.ACTION_UP -> {
                //lifted
                //抬起时将路径绘制到底层画布上
                path?.let { paint?.let { it1 -> cacheCanvas.drawPath(it, it1) } }
                //重置路径
                path?.reset()
            }
            else ->
                Logger.log("otherwise")
        }

        invalidate()

        // Returning true claims the gesture, so this view keeps receiving the MOVE and UP events
        // that follow the DOWN.
        return true
    }

    /**
     * 保存签名

     * @param path 保存文件的路径
     * *
     * @throws IOException
     */
    @Throws(IOException::class)
    fun save(path: String) {
        val bitmap = this.signBitmap
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 50 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
        val byteArray = baos.toByteArray()
        if (byteArray != null) {
            val file = File(path)
            // Any existing file at the path is removed first and then written again from the
            // start.
            if (file.exists()) {
                file.delete()
            }
            val fos = FileOutputStream(file)
            fos.write(byteArray)
            fos.close()
        }

    }
}
