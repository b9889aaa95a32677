/*
 * Draws one vehicle-name chip with the same selected and unselected styling as the time chips. The
 * dot, text colour and outline all follow VehicleInfo.isSelected.
 */
package com.dorraro.andabus.adapter

import android.graphics.Color
import com.dorraro.andabus.R
import com.dorraro.andabus.bean.VehicleInfo
import com.dorraro.andabus.databinding.ItemVehicleBinding
import com.dorraro.andabus.utils.setVisibility

class VehicleAdapter : BaseAdapter<ItemVehicleBinding, VehicleInfo>() {
    override fun onBind(binding: ItemVehicleBinding, data: VehicleInfo, position: Int) {
        binding.tvName.text = data.name
        binding.ivDot.setVisibility(data.isSelected)
        // Each branch sets both the colour and the background, so a recycled view cannot keep the
        // style of the item it showed before.
        if (data.isSelected) {
            binding.tvName.setTextColor(Color.parseColor("#114E70"))
            binding.tvName.setBackgroundResource(R.drawable.c32_stroke_114e70)
        } else {
            binding.tvName.setTextColor(Color.parseColor("#4D84A1"))
            binding.tvName.setBackgroundResource(R.drawable.c32_stroke_4d84a1)
        }
    }
}
