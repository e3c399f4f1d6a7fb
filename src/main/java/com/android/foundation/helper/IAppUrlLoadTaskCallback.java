/*
 * Callback that receives a loaded URL object of a caller-chosen type.
 */
package com.android.foundation.helper;

public interface IAppUrlLoadTaskCallback {

  <T> void onAppUrlLoadTaskComplete(T urlObject);

}
