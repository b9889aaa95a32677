/*
 * Binds each bus route row: its name, its chosen departure time, an optional start/end stop
 * section with a direction switch, and a two-column grid of departure times. Selection lives in
 * the data itself (classesTime, classesId and each ClassesInfo.isSelected). Both the direction
 * switch and a time tap change that data and then ask the adapter to redraw, so rows are always
 * rebuilt from the beans.
 */
package com.dorraro.andabus.adapter

import androidx.recyclerview.widget.GridLayoutManager
import com.dorraro.andabus.bean.BusRoute
import com.dorraro.andabus.databinding.ItemClassesBinding
import com.dorraro.andabus.utils.setVisibility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClassesAdapter : BaseAdapter<ItemClassesBinding, BusRoute>() {
    override fun onBind(binding: ItemClassesBinding, data: BusRoute, position: Int) {

        // The spacer's visibility depends on position being non-zero, so the first row is drawn
        // differently from every later row.
        binding.space.setVisibility(position != 0)
        binding.tvRouteName.text = data.routeName
        // The time label is tied to classesTime, so it is hidden again whenever a direction switch
        // or another route's selection clears it.
        binding.tvRouteTime.setVisibility(data.classesTime != null)
        data.classesTime?.let {
            binding.tvRouteTime.text = String.format("%s班次", it)
        }
        binding.tvRouteName.text = data.routeName


        binding.layoutSite.setVisibility(data.isBus)
        if (data.isBus) {
            // Start and end labels swap with direction, so the switch icon visibly reverses the
            // route.
            if (data.isCurrentDown) {
                binding.tvStart.text = data.downStartName
                binding.tvEnd.text = data.upStartName
            } else {
                binding.tvStart.text = data.upStartName
                binding.tvEnd.text = data.downStartName
            }

            // Counts the non-empty direction lists. The switch shows only when both up and down
            // have entries; for example, up filled and down empty gives a count of 1 and hides it.
            var count = 0
            if (data.up.isNotEmpty())
                count += 1
            if (data.down.isNotEmpty())
                count += 1
            binding.ivChangeRoute.setVisibility(count > 1)

            // Switch direction, clearing the selected time; clicks are blocked for 666 ms
            binding.ivChangeRoute.setOnClickListener {
                CoroutineScope(Dispatchers.Main).launch {
                    it.isClickable = false
                    // The old time belonged to the other direction, so it is cleared before
                    // flipping.
                    data.classesTime = null
                    data.classesId = null
                    data.timeList.forEach {
                        it.isSelected = false
                    }
                    data.isDown = !data.isCurrentDown
                    // Rebinding this row redraws the labels and the time grid for the new
                    // direction.
                    notifyItemChanged(position)
                    delay(666)
                    it.isClickable = true
                }
            }
        } else {
            val classesList = data.classesList
        }



        // A fresh grid and inner adapter are built on every bind. The list passed in is a new list
        // holding the same ClassesInfo objects, so isSelected changes reach data.timeList.
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        binding.recyclerView.adapter = ClassesTimeAdapter().apply {
            setDataList(data.timeList.toMutableList())
            setItemClickListener { item, position ->
                this@ClassesAdapter.mDataList.forEach { route ->
                    route.classesTime = null
                    route.classesId = null
                    route.timeList.forEach {
                        it.isSelected = false
                    }
                }
                item.isSelected = true
                data.classesId = item.classesId
                data.classesTime = item.time
                // A full refresh is needed because rows other than this one may have lost their
                // selection.
                this@ClassesAdapter.notifyDataSetChanged()
            }
        }

    }

}
