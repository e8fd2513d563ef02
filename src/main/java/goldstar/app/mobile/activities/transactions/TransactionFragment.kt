/*
 * Shows the user's transactions as a list in a tab, refreshes them from the server, and lets the
 * user open or delete each one. The list is read from the local Realm database: `setupUI` gathers
 * transaction ids from transfer, request-kardus, pickup-kardus and exchange records whose status
 * is still current, then loads those transactions newest first. `sync` downloads the same record
 * kinds, writes them into Realm and calls `setupUI` again. The adapter's rows read the shared
 * `transactions` results and the `editMode` flag, and `deleteTransaction` removes a transaction on
 * the server and then locally before the list is rebuilt.
 */
package goldstar.app.mobile.activities.transactions

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.exchanges.ExchangeDetailsActivity
import goldstar.app.mobile.activities.karduses.PickupKardusDetailsActivity
import goldstar.app.mobile.activities.karduses.RequestKardusDetailsActivity
import goldstar.app.mobile.activities.orders.OrderDetailsActivity
import goldstar.app.mobile.activities.transfers.TransferDetailsActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Exchange
import goldstar.app.mobile.models.Order
import goldstar.app.mobile.models.PickupKardus
import goldstar.app.mobile.models.RequestKardus
import goldstar.app.mobile.models.Transfer
import goldstar.transaction.mobile.models.Transaction
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 * Fragment whose single `transactions` result set feeds the adapter, and whose `editMode` flag
 * decides whether rows show a delete icon.
 */
class TransactionFragment : Fragment() {

    /**
     * Set by `setupUI`, and only there. `onViewCreated` calls `setupUI` synchronously, so the
     * field holds a value before the adapter first counts rows and before the edit label can be
     * tapped. Reading it earlier throws.
     */
    lateinit var transactions: RealmResults<Transaction>
    /**
     * Flipped by the edit label. It is read on every bind, so rows only change after the adapter
     * is notified.
     */
    var editMode = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built here, while the fragment is attached, because its status label
        // arrays call `requireActivity()` when it is constructed.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())

        // On a pull the spinner is turned on, and the `sync` callback turns it off when the reply
        // arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
            sync()
        }

        // Each tap swaps the label between the done and edit strings. It rebinds every row so the
        // delete icons appear or disappear. With zero rows there is nothing to redraw, so the
        // notify is skipped.
        requireView().findViewById<TextView>(R.id.editTextView).setOnClickListener {
            editMode = !editMode

            if (editMode)
                requireView().findViewById<TextView>(R.id.editTextView).text = getResourcesString(requireActivity(), R.string.done)
            else
                requireView().findViewById<TextView>(R.id.editTextView).text = getResourcesString(requireActivity(), R.string.edit)

            if (transactions.size > 0)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
        }

        // `sync` only sends the request and returns. `setupUI` then shows what is already stored,
        // and the server reply refreshes the list later.
        sync()
        setupUI()
    }

    /**
     * Binds one row per entry of the fragment's `transactions`. Each row shows the code, one
     * coloured status label, the creation time, a type icon and, in edit mode, a delete icon.
     */
    inner class RecyclerViewAdapter: RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        /**
         * Status label tables indexed by a record's status value minus an offset. For transfers
         * the offset is 1, so status 1 shows the first entry (unpaid) and status 5 shows the fifth
         * (expired).
         */
        val transferStatus = arrayOf(getResourcesString(requireActivity(), R.string.unpaid), getResourcesString(requireActivity(), R.string.on_progress), getResourcesString(requireActivity(), R.string.succeed), getResourcesString(requireActivity(), R.string.canceled), getResourcesString(requireActivity(), R.string.expired))
        val requestKardusStatus = arrayOf(getResourcesString(requireActivity(), R.string.confirmation), getResourcesString(requireActivity(), R.string.on_delivery), getResourcesString(requireActivity(), R.string.received), getResourcesString(requireActivity(), R.string.canceled))
        val pickupKardusStatus = arrayOf(getResourcesString(requireActivity(), R.string.confirmation), getResourcesString(requireActivity(), R.string.picking_up), getResourcesString(requireActivity(), R.string.received), getResourcesString(requireActivity(), R.string.canceled))
        val exchangeStatus = arrayOf(getResourcesString(requireActivity(), R.string.confirmation), getResourcesString(requireActivity(), R.string.on_delivery), getResourcesString(requireActivity(), R.string.received), getResourcesString(requireActivity(), R.string.canceled))
        /**
         * Order labels are indexed by status minus 4. Status 4 shows the confirmation label and
         * status 8 shows the canceled label.
         */
        val orderStatus = arrayOf(getResourcesString(requireActivity(), R.string.confirmation), getResourcesString(requireActivity(), R.string.on_delivery), getResourcesString(requireActivity(), R.string.received), getResourcesString(requireActivity(), R.string.reviewed), getResourcesString(requireActivity(), R.string.canceled))

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.transaction_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * Views are reused across rows, so all four status labels are hidden first. One is then
         * made visible according to the transaction type and its record's status. Without the
         * reset, a label from a previously bound row would stay shown.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Realm results can return null for an element, and `!!` turns that into an exception
            // here.
            val transaction = transactions[position]!!
            // Stored on the holder so its click and delete handlers know which transaction the row
            // shows.
            holder.transaction = transaction
            holder.codeTextView.text = transaction.code
            holder.blueStatusTextView.visibility = View.GONE
            holder.greenStatusTextView.visibility = View.GONE
            holder.yellowStatusTextView.visibility = View.GONE
            holder.redStatusTextView.visibility = View.GONE

            // For a send transaction, waiting payment is shown yellow, rejected or expired red,
            // and any other status green. In every case the text comes from the status minus 1.
            if (transaction.type == Transaction.Type.SEND.ordinal) {
                val transfer = transaction.transfer!!

                when (transfer.status) {
                    Transfer.Status.WAITING_PAYMENT.ordinal -> {
                        holder.yellowStatusTextView.visibility = View.VISIBLE
                        holder.yellowStatusTextView.text = transferStatus[transfer.status!! - 1]
                    }
                    Transfer.Status.REJECTED.ordinal, Transfer.Status.EXPIRED.ordinal -> {
                        holder.redStatusTextView.visibility = View.VISIBLE
                        holder.redStatusTextView.text = transferStatus[transfer.status!! - 1]
                    }
                    else -> {
                        holder.greenStatusTextView.visibility = View.VISIBLE
                        holder.greenStatusTextView.text = transferStatus[transfer.status!! - 1]
                    }
                }
            } else if (transaction.type == Transaction.Type.REQUEST_KARDUS.ordinal) {
                // For a request kardus, new is blue, confirmed yellow, finished green and anything
                // else red.
                val requestKardus = transaction.requestKardus!!

                when (requestKardus.status) {
                    RequestKardus.Status.NEW.ordinal -> {
                        holder.blueStatusTextView.visibility = View.VISIBLE
                        holder.blueStatusTextView.text = requestKardusStatus[requestKardus.status!! - 1]
                    }
                    RequestKardus.Status.CONFIRMED.ordinal -> {
                        holder.yellowStatusTextView.visibility = View.VISIBLE
                        holder.yellowStatusTextView.text = requestKardusStatus[requestKardus.status!! - 1]
                    }
                    RequestKardus.Status.FINISHED.ordinal -> {
                        holder.greenStatusTextView.visibility = View.VISIBLE
                        holder.greenStatusTextView.text = requestKardusStatus[requestKardus.status!! - 1]
                    }
                    else -> {
                        holder.redStatusTextView.visibility = View.VISIBLE
                        holder.redStatusTextView.text = requestKardusStatus[requestKardus.status!! - 1]
                    }
                }
            } else if (transaction.type == Transaction.Type.EXCHANGE.ordinal) {
                // Exchange statuses are compared against the `RequestKardus.Status` ordinals and
                // labelled from `exchangeStatus` with the same minus 1 offset.
                val exchange = transaction.exchange!!

                when (exchange.status) {
                    RequestKardus.Status.NEW.ordinal -> {
                        holder.blueStatusTextView.visibility = View.VISIBLE
                        holder.blueStatusTextView.text = exchangeStatus[exchange.status!! - 1]
                    }
                    RequestKardus.Status.CONFIRMED.ordinal -> {
                        holder.yellowStatusTextView.visibility = View.VISIBLE
                        holder.yellowStatusTextView.text = exchangeStatus[exchange.status!! - 1]
                    }
                    RequestKardus.Status.FINISHED.ordinal -> {
                        holder.greenStatusTextView.visibility = View.VISIBLE
                        holder.greenStatusTextView.text = exchangeStatus[exchange.status!! - 1]
                    }
                    else -> {
                        holder.redStatusTextView.visibility = View.VISIBLE
                        holder.redStatusTextView.text = exchangeStatus[exchange.status!! - 1]
                    }
                }
            } else if (transaction.type == Transaction.Type.PICKUP_KARDUS.ordinal) {
                // Pickup kardus statuses are also compared against the `RequestKardus.Status`
                // ordinals and labelled from `pickupKardusStatus`.
                val pickupKardus = transaction.pickupKardus!!

                when (pickupKardus.status) {
                    RequestKardus.Status.NEW.ordinal -> {
                        holder.blueStatusTextView.visibility = View.VISIBLE
                        holder.blueStatusTextView.text = pickupKardusStatus[pickupKardus.status!! - 1]
                    }
                    RequestKardus.Status.CONFIRMED.ordinal -> {
                        holder.yellowStatusTextView.visibility = View.VISIBLE
                        holder.yellowStatusTextView.text = pickupKardusStatus[pickupKardus.status!! - 1]
                    }
                    RequestKardus.Status.FINISHED.ordinal -> {
                        holder.greenStatusTextView.visibility = View.VISIBLE
                        holder.greenStatusTextView.text = pickupKardusStatus[pickupKardus.status!! - 1]
                    }
                    else -> {
                        holder.redStatusTextView.visibility = View.VISIBLE
                        holder.redStatusTextView.text = pickupKardusStatus[pickupKardus.status!! - 1]
                    }
                }
            } else if (transaction.type == Transaction.Type.TOKO.ordinal) {
                // For an order, a status below the completed ordinal takes the blue label and any
                // other takes the green one. The canceled check before that also shows the red
                // label.
                val order = transaction.order!!

                if (order.status == Order.Status.CANCELED.ordinal) {
                    holder.redStatusTextView.visibility = View.VISIBLE
                    holder.redStatusTextView.text = orderStatus[order.status!! - 4]
                }

                if (order.status!! < Order.Status.COMPLETED.ordinal) {
                    holder.blueStatusTextView.visibility = View.VISIBLE
                    holder.blueStatusTextView.text = orderStatus[order.status!! - 4]
                }
                else {
                    holder.greenStatusTextView.visibility = View.VISIBLE
                    holder.greenStatusTextView.text = orderStatus[order.status!! - 4]
                }
            }

            holder.createdTextView.text = DateUtils.toDisplayString(transaction.created!!)

            // The icon follows the transaction type. A type not listed here keeps whatever icon
            // the reused view last had.
            if (transaction.type == Transaction.Type.TOKO.ordinal)
                holder.icon.setImageResource(R.mipmap.cart_icon)
            else if (transaction.type == Transaction.Type.SEND.ordinal)
                holder.icon.setImageResource(R.mipmap.remit_icon)
            else if (transaction.type == Transaction.Type.PICKUP_KARDUS.ordinal)
                holder.icon.setImageResource(R.mipmap.pickup_icon)
            else if (transaction.type == Transaction.Type.REQUEST_KARDUS.ordinal)
                holder.icon.setImageResource(R.mipmap.box_icon)
            else if (transaction.type == Transaction.Type.EXCHANGE.ordinal)
                holder.icon.setImageResource(R.mipmap.coin_icon)

            // The delete icon is shown on each row exactly when edit mode is on.
            if (editMode)
                holder.deleteIcon.visibility = View.VISIBLE
            else
                holder.deleteIcon.visibility = View.GONE
        }

        /**
         * Counts the shared results directly, so the count follows whatever `setupUI` last
         * assigned.
         */
        override fun getItemCount(): Int {
            return transactions.size
        }

        /**
         * Holds one row's views. The whole row opens the details screen, and the delete icon calls
         * `deleteTransaction` for the row's transaction.
         */
        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
            /**
             * Assigned in `onBindViewHolder`. Both click handlers read it, which is valid because
             * a row can only be tapped after it has been bound.
             */
            lateinit var transaction: Transaction
            val codeTextView: TextView = view.findViewById(R.id.code)
            val blueStatusTextView: TextView = view.findViewById(R.id.blue_status)
            val greenStatusTextView: TextView = view.findViewById(R.id.green_status)
            val yellowStatusTextView: TextView = view.findViewById(R.id.yellow_status)
            val redStatusTextView: TextView = view.findViewById(R.id.red_status)
            val createdTextView: TextView = view.findViewById(R.id.created)
            val icon: ImageView = view.findViewById(R.id.icon)
            val deleteIcon: ImageView = view.findViewById(R.id.delete)

            init {
                view.setOnClickListener(this)
                deleteIcon.setOnClickListener {
                    deleteTransaction(transaction.id)
                }
            }

            /**
             * Finds the record linked to this transaction through its `transaction.id` field and
             * starts that type's details activity with the record's own id as the "id" extra. If
             * no linked record is found, `!!` throws.
             */
            override fun onClick(view: View) {
                if (transaction.type == Transaction.Type.SEND.ordinal) {
                    val transfer = Realm.getDefaultInstance().where(Transfer::class.java).equalTo("transaction.id", transaction.id).findFirst()
                    val intent = Intent(requireContext(), TransferDetailsActivity::class.java)
                    intent.putExtra("id", transfer!!.id)
                    startActivity(intent)
                }
                else if (transaction.type == Transaction.Type.REQUEST_KARDUS.ordinal) {
                    val kardus = Realm.getDefaultInstance().where(RequestKardus::class.java).equalTo("transaction.id", transaction.id).findFirst()
                    val intent = Intent(requireContext(), RequestKardusDetailsActivity::class.java)
                    intent.putExtra("id", kardus!!.id)
                    startActivity(intent)
                }
                else if (transaction.type == Transaction.Type.PICKUP_KARDUS.ordinal) {
                    val kardus = Realm.getDefaultInstance().where(PickupKardus::class.java).equalTo("transaction.id", transaction.id).findFirst()
                    val intent = Intent(requireContext(), PickupKardusDetailsActivity::class.java)
                    intent.putExtra("id", kardus!!.id)
                    startActivity(intent)
                }
                else if (transaction.type == Transaction.Type.TOKO.ordinal) {
                    val order = Realm.getDefaultInstance().where(Order::class.java).equalTo("transaction.id", transaction.id).findFirst()
                    val intent = Intent(requireContext(), OrderDetailsActivity::class.java)
                    intent.putExtra("id", order!!.id)
                    startActivity(intent)
                }
                else if (transaction.type == Transaction.Type.EXCHANGE.ordinal) {
                    val exchange = Realm.getDefaultInstance().where(Exchange::class.java).equalTo("transaction.id", transaction.id).findFirst()
                    val intent = Intent(requireContext(), ExchangeDetailsActivity::class.java)
                    intent.putExtra("id", exchange!!.id)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Rebuilds the list from stored data. It collects the transaction ids linked to the
     * still-valid records, loads those transactions, and toggles between the empty message and the
     * list. Both `sync` and `deleteTransaction` call it after their writes.
     */
    fun setupUI() {
        val realm = Realm.getDefaultInstance()

        // Only transactions whose linked record is not expired, rejected or canceled are listed
        val transfers = realm.where(Transfer::class.java)
            .notEqualTo("status", Transfer.Status.EXPIRED.ordinal)
            .notEqualTo("status", Transfer.Status.REJECTED.ordinal)
            .findAll()
        val pickupKarduses = realm.where(PickupKardus::class.java)
            .notEqualTo("status", PickupKardus.Status.CANCELED.ordinal)
            .findAll()
        val requestKarduses = realm.where(RequestKardus::class.java)
            .notEqualTo("status", RequestKardus.Status.CANCELED.ordinal)
            .findAll()
        val exchanges = realm.where(Exchange::class.java)
            .notEqualTo("status", Exchange.Status.CANCELED.ordinal)
            .findAll()

        // A transaction id is added once for each qualifying linked record. The `in` query below
        // still returns each transaction only once.
        val ids: ArrayList<Int> = arrayListOf()

        for (transfer in transfers)
            ids.add(transfer.transaction!!.id)

        for (pickupKardus in pickupKarduses)
            ids.add(pickupKardus.transaction!!.id)

        for (requestKardus in requestKarduses)
            ids.add(requestKardus.transaction!!.id)

        for (exchange in exchanges)
            ids.add(exchange.transaction!!.id)

        // Sorted by `created`, descending, so the newest transaction is the first row.
        transactions = realm.where(Transaction::class.java).`in`("id", ids.toTypedArray()).findAll().sort("created", Sort.DESCENDING)

        // With no rows the empty message replaces the list. Otherwise the list is shown and
        // redrawn against the new results.
        if (transactions.size == 0) {
            requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
        else {
            requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Fetches the user's records from the "transactions/list" endpoint. On success it replaces the
     * stored transfers, request karduses, pickup karduses and exchanges, then rebuilds the list.
     */
    fun sync() {
        val request = API.createGetRequest(requireContext(), "transactions/list", API.getJSONParams(requireContext()))

        // The spinner is reset before the response is handled, whatever the outcome, but only
        // while the fragment is attached, since `requireView` would throw otherwise.
        request!!.setCallback { _, result ->
            if(isAdded)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            API.handleResponseInBackground(result, object: API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()

                    // All four record kinds are written in one write transaction, so the stored
                    // data changes as a whole. The instance is closed right after because it is
                    // only used here.
                    realm.executeTransaction {
                        Transfer.fromJSONArray(realm, response.getAsJsonArray("transfers"))
                        RequestKardus.fromJSONArray(realm, response.getAsJsonArray("request_karduses"))
                        PickupKardus.fromJSONArray(realm, response.getAsJsonArray("pickup_karduses"))
                        Exchange.fromJSONArray(realm, response.getAsJsonArray("exchanges"))
                    }
                    realm.close()

                    // The reply can arrive after the fragment is detached. `setupUI` needs the
                    // view, so it runs only while the fragment is added.
                    if(isAdded)
                        setupUI()
                }
            })
        }
    }

    /**
     * Asks the server to delete a transaction by id while a loading dialog is shown. On success it
     * deletes the transaction's linked record and then the transaction itself from Realm, and
     * rebuilds the list.
     */
    private fun deleteTransaction(id: Int) {
        val context = requireContext()
        val parameters = API.getJSONParams(requireContext())
        parameters.addProperty("id", id)

        // The dialog is dismissed as soon as any result arrives, before the response is checked.
        val progressDialog = LoadingDialog(requireContext())
        progressDialog.show()

        // The request body is the common parameters plus the transaction "id".
        val request = API.createPostRequest(requireContext(), "transactions/delete/", parameters)

        request!!.setCallback { _, result ->
            Utils.dismissDialog(progressDialog)

            // The reply can come after the user has left the tab: the context taken at the tap
            // still serves, and the stored records are removed all the same.
            API.handleIonResponse(context, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()

                    // The linked record is deleted first, because after
                    // `transaction.deleteFromRealm()` the transaction object can no longer be read
                    // to reach it.
                    realm.executeTransaction {
                        // If nothing is stored under this id, `!!` throws and the write
                        // transaction does not complete.
                        val transaction = Transaction.get(id)!!
                        if (transaction.type == Transaction.Type.SEND.ordinal) {
                            val transfer = transaction.transfer!!

                            transfer.deleteFromRealm()
                        }
                        else if (transaction.type == Transaction.Type.REQUEST_KARDUS.ordinal) {
                            val requestKardus = transaction.requestKardus!!

                            requestKardus.deleteFromRealm()
                        }
                        else if (transaction.type == Transaction.Type.PICKUP_KARDUS.ordinal) {
                            val pickupKardus = transaction.pickupKardus!!

                            pickupKardus.deleteFromRealm()
                        }
                        else if (transaction.type == Transaction.Type.EXCHANGE.ordinal) {
                            transaction.exchange!!.deleteFromRealm()
                        }
                        // Order transactions reach this line without any linked record being
                        // removed.
                        transaction.deleteFromRealm()
                    }
                    realm.close()

                    // Runs after the write transaction commits, so the deleted rows are gone from
                    // the rebuilt results; skipped when the tab has no view any more.
                    if (isAdded)
                        setupUI()
                }
            })
        }
    }
}
