/*
 * Adds Activity helpers that look up a string resource and show it as a dialog or a short toast,
 * plus plain functions that forward a FragmentActivity to those same helpers.
 */
package com.weldevan.sehatq.base.extension

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

import goldstar.app.mobile.core.Alert

fun Activity.getResourcesString(resource: Int):String{
  return resources.getString(resource)
}

fun Activity.showDialogMessage(resource: Int){
  Alert.dialog(this, getResourcesString(resource))
}

fun getResourcesString(activity: FragmentActivity, resource: Int) = activity.getResourcesString(resource)

fun showDialogMessage(activity: FragmentActivity, resource: Int) = activity.showDialogMessage(resource)

fun Activity.showToast(resource: Int){
  Toast.makeText(this, getResourcesString(resource), Toast.LENGTH_SHORT).show()
}
