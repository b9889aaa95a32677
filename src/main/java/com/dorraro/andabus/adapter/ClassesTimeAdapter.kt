/*
 * Draws one departure-time chip from ClassesInfo. A selected chip shows the dot, darker text and a
 * matching outline, while the others are lighter; ClassesAdapter sets the flag.
 */
package com.dorraro.andabus.adapter

import android.graphics.Color
import com.dorraro.andabus.R
import com.dorraro.andabus.bean.ClassesInfo
import com.dorraro.andabus.databinding.ItemClassesTimeBinding
import com.dorraro.andabus.utils.setVisibility

class ClassesTimeAdapter : BaseAdapter<ItemClassesTimeBinding, ClassesInfo>() {
    override fun onBind(binding: ItemClassesTimeBinding, data: ClassesInfo, position: Int) {
        binding.tvTime.text = data.time
        binding.ivDot.setVisibility(data.isSelected)
        // Both branches set the text colour and the background, so a recycled view never keeps the
        // previous item's style.
        if (data.isSelected) {
            binding.tvTime.setTextColor(Color.parseColor("#114E70"))
            binding.tvTime.setBackgroundResource(R.drawable.c32_stroke_114e70)
        } else {
            binding.tvTime.setTextColor(Color.parseColor("#4D84A1"))
            binding.tvTime.setBackgroundResource(R.drawable.c32_stroke_4d84a1)
        }
    }
}
