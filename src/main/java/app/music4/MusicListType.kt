/*
 * Gives Gson the generic ArrayList<MusicModel> type for parsing the local config.
 */
package app.music4

import com.fenvaro.template.editor.data.MusicModel
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class MusicListType : TypeToken<ArrayList<MusicModel>>() {}
