/* Stand-in for the photo-editor SDK's DataSourceIdItemList: the DataSourceArrayList of the UI's items that have ids. */
package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.utils.DataSourceArrayList

open class DataSourceIdItemList<T> : DataSourceArrayList<T>()
