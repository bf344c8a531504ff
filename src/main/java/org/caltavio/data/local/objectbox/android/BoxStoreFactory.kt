/*
 * Holds one process-wide ObjectBox store and wipes all its objects through the LocalDataSourceNuke
 * contract.
 */
package org.caltavio.data.local.objectbox.android

import android.content.Context
import io.objectbox.BoxStore
import org.caltavio.data.local.api.LocalDataSourceNuke
import org.caltavio.data.local.objectbox.android.model.MyObjectBox

object BoxStoreFactory : LocalDataSourceNuke {

    /**
     * initBoxStore must run first; reading this lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var boxStore: BoxStore

    override fun removeAll() {
        boxStore.removeAllObjects()
    }

    fun initBoxStore(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }
}
