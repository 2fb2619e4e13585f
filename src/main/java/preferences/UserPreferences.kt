package preferences

import androidx.datastore.core.DataStore
import app.account.UserInfo

/**
 * The signed-in user's encrypted store (app.auth.UserDataSerializer), as AccountManager hands it on.
 */
typealias UserPreferences = DataStore<UserInfo>
