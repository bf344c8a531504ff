/*
 * Combines one-shot suspend operations with Flow-based queries into one store interface.
 */
package org.caltavio.data.local.api

interface LocalDataSource<T> : OneShotLocalDataSource<T>, FlowDataSource<T>
