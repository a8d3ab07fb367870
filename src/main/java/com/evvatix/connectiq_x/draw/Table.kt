/*
 * Arranges drawables in a row-major grid, with row and column shares taken from the children's
 * weights. resize first tries the full grid, dropping columns and then rows until the measured
 * content fits the outer box. It then spreads the spare height as margins and centres each child
 * vertically within its row height. Only the listed columns are moved horizontally. Finally, the
 * table's inner box becomes the bounding box of the active cells.
 */
package com.evvatix.connectiq_x.draw

import kotlin.math.roundToInt

class Table(
    private val initialCols: Int,
    private val initialRows: Int,
    drawables: List<Drawable>,
    private val centerCols: List<Int> = emptyList(),
    private val yInnerMargin: Int? = null,
) : Composite(drawables) {
    private var cols = initialCols
    private var rows = initialRows

    init{
        // Kotlin's assert only checks this when JVM assertions are enabled.
        assert(rows * cols == drawables.size)
    }

    private val colWeights: List<Double>
    private val rowWeights: List<Double>

    init {
        // Each row or column share is its children's weight sum over the total, so a 2x2 grid of
        // weight 1 gives 0.5 each.
        val totalWeight = drawables.map { it.weight }.sum()
        rowWeights = (0..<rows).map {
            row -> (0..<cols).map { col ->
                get(col, row).weight
            }.sum() / totalWeight
        }

        colWeights = (0..<cols).map {
                col -> (0..<rows).map { row ->
                get(col, row).weight
            }.sum() / totalWeight
        }
    }

    /**
     * Indexing uses the current cols, so after cols shrinks the same list is read with the new
     * stride.
     */
    private operator fun get(col: Int, row: Int) = drawables[col + row*cols]

    private fun getColWidths() = (0..<cols).map {
        col -> (0..<rows ).maxOf { row -> get(col, row).inner.w }
    }

    private fun getRowHeights() = (0..<rows).map {
        row -> (0..<cols).maxOf { col -> get(col, row).inner.h }
    }

    private fun getContentWidth() = getColWidths().sum()

    private fun getContentHeight() = getRowHeights().sum()

    override val activeDrawables: List<Drawable>
        get() = drawables.take(cols*rows)

    //          o           o            o
    //
    // o  innerMargin  Item  innerMargin  Item
    //
    //          o           o            o
    override fun resize(outer: Loc) {
        this.outer = outer

        // we reduce the number of columns, then rows, until the table fits
        cols = initialCols
        rows = initialRows

        while(true) {
            var cell = outer
            for(col in 0..<cols) {
                // A share of 0.5 of width 101 rounds to 51.
                val w = (colWeights[col] * outer.w).roundToInt()
                for(row in 0..<rows) {
                    val h = (rowWeights[row] * outer.h).roundToInt()
                    cell = cell.copy(w=w, h= h)
                    get(col, row).resize(cell)
                    // The next row starts below the child's measured height, not its allotted
                    // height.
                    cell = cell.move(dy = get(col, row).inner.h)
                }
                cell = cell.move(dx = w)
            }
            // Columns are removed first, whenever the content width reaches the outer width and
            // more than one column remains.
            if (cols != 1 && getContentWidth() >= outer.w) {
                cols--
                continue
            }
            // The loop stops at one row, or once the content height fits.
            if (rows == 1 || getContentHeight() < outer.h)
                break
            rows--
        }

        // We need to vertically divide the remaining space over top, bottom and inner margins

        val spaceAvailableForMargins = outer.h - getContentHeight()
        // With a fixed margin, 40 spare pixels and 3 rows give top and bottom margins of (40-12)/2
        // = 14 each.
        val (outerMargin, innerMargin) =
            if (yInnerMargin == null) {
                // Without a fixed margin, 30 spare pixels over 2 rows give 10 for each of the
                // three gaps.
                val share = spaceAvailableForMargins / (rows+1)
                share to share
            } else {
                // the given inner margin goes between the rows, the rest is split over top and bottom
                ((spaceAvailableForMargins - yInnerMargin*(rows-1))/2) to yInnerMargin
            }

        var y = outer.y + outerMargin
        for(row in 0..<rows) {
            for(col in 0..<cols) {
                get(col, row).let { d ->
                    val h = getRowHeights()[row]
                    val dy = h - d.inner.h
                    // Half the difference between the row height and the child's height centres
                    // the child in its row.
                    d.move(0, 0, y = y + dy/2)
                }
            }
            y += getRowHeights()[row] + innerMargin
        }

        val spaceAvailableForMarginsW = outer.w - getContentWidth()
        // The spare width splits into cols+1 equal gaps, and only columns listed in centerCols
        // take the resulting x.
        val xInnerMargin = spaceAvailableForMarginsW / (cols+1)
        var x = outer.x + xInnerMargin
        for(col in 0..<cols) {
            if (col in centerCols) {
                for(row in 0..<rows) {
                    get(col, row).let {
                        it.move(0, 0, x = x)
                    }
                }
            }
            x += getColWidths()[col] + xInnerMargin
        }

        activeDrawables.also { drawables ->
            val xmin = drawables.minOf { d -> d.inner.x }
            val ymin = drawables.minOf { d -> d.inner.y }
            val xmax = drawables.maxOf { d -> d.inner.x2 }
            val ymax = drawables.maxOf { d -> d.inner.y2 }
            inner = Loc.corners(xmin, ymin, xmax, ymax)
        }
    }
}
