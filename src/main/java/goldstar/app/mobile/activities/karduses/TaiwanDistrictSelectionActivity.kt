/*
 * Shows the districts of one TaiwanCity, found by the "id" int extra, in a two-column grid and
 * returns the tapped district's id to the caller. onCreate loads taiwanCity before attaching the
 * adapter, because the adapter reads it for every bind and item count. Each ViewHolder keeps the
 * id of the district it last bound. On a tap, it sets RESULT_OK with that id under "id" and
 * finishes.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.models.TaiwanCity

import kotlinx.android.synthetic.main.activity_city_selection.*

class TaiwanDistrictSelectionActivity : BaseActivity() {

    lateinit var taiwanCity: TaiwanCity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_selection)

        setActionBarTitle(getResourcesString(R.string.choose_taiwan_location))

        val id = intent.getIntExtra("id", 0)
        // A missing extra becomes 0, and if TaiwanCity.get returns null for the id, the !! throws
        // and the screen fails to open.
        this.taiwanCity = TaiwanCity.get(id)!!

        this.recyclerView.adapter = RecyclerViewAdapter()
        // With a span count of 2 and vertical orientation, positions 0 and 1 share the first row,
        // 2 and 3 the second, and so on.
        this.recyclerView.layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.city_item, parent, false)

            return ViewHolder(rootView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position indexes straight into districts, so a null list or a null entry throws
            // here.
            val taiwanDistrict = taiwanCity.districts!![position]!!
            holder.id = taiwanDistrict.id
            holder.nameTextView.text = taiwanDistrict.name
        }

        override fun getItemCount(): Int {
            return taiwanCity.districts!!.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
            val nameTextView: TextView = view.findViewById(R.id.name)

            /**
             * This is rewritten on every bind, so a recycled holder returns the district it
             * currently shows. It stays 0 until the first bind.
             */
            var id = 0

            init {
                view.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                val intent = Intent()
                intent.putExtra("id", id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
