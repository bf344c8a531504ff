package org.caltavio.data.local.api

import org.caltavio.data.model.CaltavioContent

/**
 * CaltavioContent store with only the shared one-shot and Flow operations.
 */
interface CaltavioContentLocalDataSource : LocalDataSource<CaltavioContent>
