/*
 * Conflict record store offering the common one-shot and Flow operations.
 */
package org.caltavio.data.local.api

import org.caltavio.data.model.Conflict

interface ConflictLocalDataSource : LocalDataSource<Conflict>
