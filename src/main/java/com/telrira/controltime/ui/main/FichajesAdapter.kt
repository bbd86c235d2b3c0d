/*
 * Shows a history list of clock-in records in a RecyclerView. submitList replaces the whole
 * backing list and redraws every row. onCreateViewHolder inflates item_fichaje for each new row.
 * Each holder's bind fills in the name, date and times, picks one of three status badges, and
 * shows or hides an out-of-zone tag. Rows are recycled, so bind sets every view on each call to
 * overwrite values left over from an earlier item.
 */
package com.telrira.controltime.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telrira.controltime.R
import com.telrira.controltime.data.model.FichajeHistorial

class FichajesAdapter : RecyclerView.Adapter<FichajesAdapter.FichajeViewHolder>() {

    /**
     * Owned by the adapter and changed only through submitList, so the positions given to
     * onBindViewHolder index into it.
     */
    private val items = mutableListOf<FichajeHistorial>()

    /**
     * Copies newItems instead of keeping the caller's list, so later changes to that list don't
     * appear until submitList is called again; notifyDataSetChanged redraws all rows without
     * diffing.
     */
    fun submitList(newItems: List<FichajeHistorial>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FichajeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fichaje, parent, false)
        return FichajeViewHolder(view)
    }

    override fun onBindViewHolder(holder: FichajeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class FichajeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once when the holder is created and then reused for every item bound
         * to it.
         */
        private val tvNombre: TextView = itemView.findViewById(R.id.tvItemNombre)
        private val tvFecha: TextView = itemView.findViewById(R.id.tvItemFecha)
        private val tvEntrada: TextView = itemView.findViewById(R.id.tvItemEntrada)
        private val tvSalida: TextView = itemView.findViewById(R.id.tvItemSalida)
        private val tvSyncStatus: TextView = itemView.findViewById(R.id.tvItemSyncStatus)
        private val tvFueraZona: TextView = itemView.findViewById(R.id.tvItemFueraZona)
        private val tvTiempo: TextView = itemView.findViewById(R.id.tvItemTiempo)

        fun bind(item: FichajeHistorial) {
            tvNombre.text = item.trabajador
            tvFecha.text = item.fechaFormateada

            val eRaw = item.entradaReal
            val sRaw = item.salidaReal

            // Empty times show "--:--", and the open-workday branch below compares the exit text
            // with this placeholder, so an empty salidaReal marks the workday as open.
            val entradaTxt = if (eRaw.isEmpty()) "--:--" else eRaw
            val salidaTxt = if (sRaw.isEmpty()) "--:--" else sRaw

            tvEntrada.text = entradaTxt
            tvSalida.text = salidaTxt

            // Sync and status badges mapping
            if (item.esLocalNoSincronizado) {
                // Unsynced local records are checked before the open or closed state, so a local
                // record with no exit time still gets the orange badge.
                tvSyncStatus.text = "⚠️ Pendiente de sincronizar"
                tvSyncStatus.setBackgroundResource(R.drawable.bg_badge_orange)
                tvSyncStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_orange_text))
                tvTiempo.text = if (item.tiempo.isNotEmpty()) item.tiempo else "Local (Offline)"
            } else if (salidaTxt == "--:--") {
                // Jornada abierta
                tvSyncStatus.text = "🟢 En curso (Abierto)"
                tvSyncStatus.setBackgroundResource(R.drawable.bg_badge_green)
                tvSyncStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_green_text))
                tvTiempo.text = "Jornada iniciada"
            } else {
                // Jornada completada
                tvSyncStatus.text = "✅ Sincronizado"
                tvSyncStatus.setBackgroundResource(R.drawable.bg_badge_green)
                tvSyncStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_green_text))
                // Only this branch adds the unit suffix, so a tiempo of "7.5" becomes "7.5 h".
                tvTiempo.text = if (item.tiempo.isNotEmpty()) "${item.tiempo} h" else "Completado"
            }

            // Out-of-zone tag
            if (item.fueraLimite == 1) {
                // Only a value of 1 shows the tag; any other value sets GONE, which also hides a
                // tag left visible by a recycled row.
                tvFueraZona.visibility = View.VISIBLE
            } else {
                tvFueraZona.visibility = View.GONE
            }
        }
    }
}
