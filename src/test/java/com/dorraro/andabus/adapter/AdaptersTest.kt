/*
 * Robolectric tests for the app's RecyclerView adapters and item decorations, using small test
 * subclasses bound to the vehicle and class-time row layouts. A helper builds a RecyclerView,
 * attaches the adapter and an optional decoration, and forces a fixed-size measure and layout so
 * that rows exist as child views. Tests then read row texts, click rows, or call getItemOffsets on
 * each child directly to compare left, top, right and bottom insets.
 */
package com.dorraro.andabus.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorraro.andabus.R
import com.dorraro.andabus.databinding.ItemClassesTimeBinding
import com.dorraro.andabus.databinding.ItemVehicleBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The smallest BaseAdapter subclass: each row shows its string in tv_name.
 */
class NameAdapter : BaseAdapter<ItemVehicleBinding, String>() {
    override fun onBind(binding: ItemVehicleBinding, data: String, position: Int) { binding.tvName.text = data }
}

/**
 * Same binding as NameAdapter, but on the adapter that shows a placeholder row for an empty list.
 */
class NameEmptyAdapter : BaseEmptyAdapter<ItemVehicleBinding, String>() {
    override fun onBind(binding: ItemVehicleBinding, data: String, position: Int) { binding.tvName.text = data }
}

/**
 * Same binding, on the adapter that tracks selected positions.
 */
class NameSelectAdapter : BaseMultiSelectAdapter<ItemVehicleBinding, String>() {
    override fun onBind(binding: ItemVehicleBinding, data: String, position: Int) { binding.tvName.text = data }
}

/** Takes the items the predicate accepts and writes "tag:item" into the row. */
class NameProxy(private val tag: String, private val takes: (String) -> Boolean) : ItemViewProxy<ItemVehicleBinding, String>() {
    override fun getViewBinding(inflater: LayoutInflater, parent: ViewGroup) = ItemVehicleBinding.inflate(inflater, parent, false)
    override fun onBindViewHolder(binding: ItemVehicleBinding, item: String, position: Int) { binding.tvName.text = "$tag:$item" }
    override fun isForViewType(item: String, position: Int) = takes(item)
    /**
     * The payload form only appends "+payload" to the text the full bind already set; with no
     * payloads it leaves the row as it is.
     */
    override fun onBindViewHolder(binding: ItemVehicleBinding, item: String, position: Int, payloads: List<Any>) {
        if (payloads.isNotEmpty()) binding.tvName.append("+" + payloads.joinToString())
    }
}

/**
 * Accepts items containing a colon, but it is added after a proxy that accepts everything, so the
 * test expects it never to be chosen.
 */
class TimeProxy : ItemViewProxy<ItemClassesTimeBinding, String>() {
    override fun getViewBinding(inflater: LayoutInflater, parent: ViewGroup) = ItemClassesTimeBinding.inflate(inflater, parent, false)
    override fun onBindViewHolder(binding: ItemClassesTimeBinding, item: String, position: Int) { binding.tvTime.text = item }
    override fun isForViewType(item: String, position: Int) = item.contains(":")
    override fun onBindViewHolder(binding: ItemClassesTimeBinding, item: String, position: Int, payloads: List<Any>) {}
}

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    /**
     * Defaults to a vertical LinearLayoutManager and lays the list out at once, so children are
     * ready when the function returns.
     */
    private fun list(adapter: RecyclerView.Adapter<*>, lm: RecyclerView.LayoutManager? = null, deco: RecyclerView.ItemDecoration? = null) =
        RecyclerView(RuntimeEnvironment.getApplication()).apply {
            layoutManager = lm ?: LinearLayoutManager(context)
            this.adapter = adapter
            deco?.let { addItemDecoration(it) }
            relayout()
        }

    private fun RecyclerView.relayout() {
        // RecyclerView only creates children for the visible area; an exact 1000 by 4000 size is
        // large enough to hold every row these tests use.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 4000)
    }

    /**
     * The empty placeholder row has no tv_name, so the child itself is read as a TextView.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it).findViewById<TextView>(R.id.tv_name) ?: getChildAt(it) as TextView).text.toString() }

    private fun RecyclerView.offsets(deco: RecyclerView.ItemDecoration) = (0 until childCount).map {
        // Offsets are computed from a fresh State for each child and returned as left, top, right,
        // bottom.
        Rect().apply { deco.getItemOffsets(this, getChildAt(it), this@offsets, RecyclerView.State()) }.let { r -> listOf(r.left, r.top, r.right, r.bottom) }
    }

    @Test
    fun baseAdapterBindsRowsAndReportsClicks() {
        val clicks = mutableListOf<String>()
        // The click listener receives the item and its index, which is recorded as "index=item".
        val adapter = NameAdapter().apply { setDataList(mutableListOf("A-10001", "A-10002")); setItemClickListener { d, i -> clicks += "$i=$d" } }
        val rv = list(adapter)
        assertEquals(listOf("A-10001", "A-10002"), rv.texts())
        rv.getChildAt(1).performClick()
        assertEquals(listOf("1=A-10002"), clicks)
    }

    @Test
    fun emptyAdapterShowsOneEmptyRowThenItems() {
        val adapter = NameEmptyAdapter().apply { setDataList(emptyList()) }
        val rv = list(adapter)
        // An empty list still yields one placeholder row with this text.
        assertEquals(listOf("暂无数据"), rv.texts())
        adapter.setDataList(listOf("TK0001", "TK0002"))
        rv.relayout()
        assertEquals(listOf("TK0001", "TK0002"), rv.texts())
        // Clearing and then adding should leave only the added items, with no placeholder row.
        adapter.setDataList(emptyList())
        adapter.addDataList(listOf("TK0003"))
        rv.relayout()
        assertEquals(listOf("TK0003"), rv.texts())
    }

    @Test
    fun multiItemAdapterBindsWithFirstMatchingProxy() {
        val data = listOf("QR0001", "IC0001", "07:30")
        // Proxies are tried in the order they were added and the first match binds the row, so
        // "07:30" goes to the catch-all proxy, not to TimeProxy.
        val adapter = BaseMultiItemAdapter(data).addItemView(NameProxy("qr") { it.startsWith("QR") })
            .addItemView(NameProxy("any") { true }).addItemView(TimeProxy())
        val rv = list(adapter)
        assertEquals(listOf("qr:QR0001", "any:IC0001", "any:07:30"), rv.texts())
        // A payload update should take the partial-bind path, so the row text gains "+paid"
        // instead of being rebound.
        adapter.notifyItemChanged(0, "paid")
        rv.relayout()
        assertEquals("qr:QR0001+paid", rv.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun multiSelectAdapterSelectsTogglesAndCounts() {
        val adapter = NameSelectAdapter().apply { setDataList(mutableListOf("a", "b", "c")) }
        // Trace: select 0 gives {0}, toggle 2 gives {0,2}, toggle 0 gives {2}, so one item "c" is
        // selected.
        adapter.select(0)
        adapter.toggle(2)
        adapter.toggle(0)
        assertEquals(1, adapter.sizeOfSelected())
        assertEquals(listOf("c"), adapter.getSelectedData())
        adapter.selectAll(true)
        adapter.cancel(1)
        assertEquals(listOf("a", "c"), adapter.getSelectedData())
        // Shrinking the list to one item is expected to keep only the selection that still falls
        // inside it: index 0.
        adapter.setDataList(mutableListOf("a"))
        assertEquals(listOf("a"), adapter.getSelectedData())
        assertEquals(1, adapter.sizeOfSelected())
    }

    @Test
    fun decorationsPadEdgesAndSpaceBetween() {
        // Vertical: 4 on both sides, 8 before the first row and after the last, and 2 on each side
        // of every gap, so rows end up 4 apart.
        val space = SpaceItemDecoration(4, 8, 2)
        val rv = list(NameAdapter().apply { setDataList(mutableListOf("a", "b", "c")) }, deco = space)
        assertEquals(listOf(listOf(4, 8, 4, 2), listOf(4, 2, 4, 2), listOf(4, 2, 4, 8)), rv.offsets(space))
        // Horizontal, with arguments 1 to 5: 1 at the left end, 2 on top, 3 at the right end, 4
        // below, and 5 on each side of a gap.
        val row = SpaceItemDecoration(1, 2, 3, 4, 5, LinearLayoutManager.HORIZONTAL)
        val hv = list(NameAdapter().apply { setDataList(mutableListOf("a", "b")) }, deco = row)
        assertEquals(listOf(listOf(1, 2, 5, 4), listOf(5, 2, 3, 4)), hv.offsets(row))

        // Three columns and two rows: 1 on the left edge, 2 on top, 3 on the right edge, 4 on the
        // bottom, 5 on each side between columns and 6 on each side between rows; the second row
        // is the last row, so its bottom is 4.
        val grid = GridItemDecoration(1f, 2f, 3f, 4f, 5f, 6f, 3)
        val gv = list(NameAdapter().apply { setDataList(MutableList(6) { "$it" }) }, GridLayoutManager(rv.context, 3), grid)
        assertEquals(listOf(listOf(1, 2, 5, 6), listOf(5, 2, 5, 6), listOf(5, 2, 3, 6), listOf(1, 6, 5, 4)), gv.offsets(grid).take(4))
    }
}
