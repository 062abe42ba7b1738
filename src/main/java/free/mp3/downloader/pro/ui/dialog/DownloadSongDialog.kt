/*
 * Shows an editable form for a song's title, artist and album, prefilled from the Song passed in
 * the fragment arguments, and sends the edited song to DownloadHelper when the user confirms. Open
 * it through showWithSong, which stores the song in the arguments so onCreateDialog can read it
 * back. Each edit of the title runs the TextWatcher callback, and showTitleError then turns the
 * positive button on or off. That check can only act once the AlertDialog exists, so
 * onCreateDialog runs it once more after show(). On Lollipop and later a storage button is shown,
 * and above Android P with no default save path FindSdDialog pops up first.
 */
package free.mp3.downloader.pro.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputLayout
import free.mp3.downloader.pro.AppResources.ViewIdConstants
import free.mp3.downloader.pro.helpers.DownloadHelper
import free.mp3.downloader.pro.helpers.SongHelper
import free.mp3.downloader.pro.manager.AppConfig
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.utils.AppUtils
import org.koin.android.ext.android.get
import premium.music.player.sd.downloader.R

class DownloadSongDialog : BaseDialog(), TextWatcher {

  companion object {
    // Key built from the companion's own class name
    private val ARG_ITEM: String = javaClass.name + "_ITEM"
  }

  private var dialog: AlertDialog? = null
  /**
   * The song being edited; set by showWithSong, read again from the arguments in onCreateDialog,
   * and changed in place when the user confirms.
   */
  private var song: Song? = null
  private lateinit var artistInput: EditText
  private lateinit var albumInput: EditText
  private lateinit var titleInput: EditText
  private lateinit var titleLayout: TextInputLayout
  private lateinit var artistLayout: TextInputLayout
  private lateinit var albumLayout: TextInputLayout

  /**
   * Resolved from Koin on first access, not at construction.
   */
  private  val downloadPrefsLazy: Lazy<AppPreferences> = lazy {
    get<AppPreferences>()
  }

  private val appConfigLazy: Lazy<AppConfig> = lazy {
    get<AppConfig>()
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

  /**
   * Runs on every title edit; a title matching an existing song gives a non-empty error, which
   * disables the download button, while an empty error re-enables it.
   */
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    val name = s.toString()
    val context = context ?: return
    val error = if (SongHelper.existName(context, name)) {
      context.getString(R.string.song_exist)
    } else {
      ""
    }
    showTitleError(error)
  }

  override fun afterTextChanged(s: Editable) {}

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Without a context nothing can be inflated, so the base dialog is returned instead.
    val context = context ?: return super.onCreateDialog(savedInstanceState)
    val viewContainer =
      LayoutInflater.from(context).inflate(R.layout.dialog_download, null, false)

    titleInput = viewContainer.findViewById<EditText>(ViewIdConstants.songTitle)
    titleLayout = viewContainer.findViewById<TextInputLayout>(ViewIdConstants.songTitleLayout)
    titleInput.addTextChangedListener(this)
    titleLayout.hint = context.getString(R.string.hint_song_name)
    artistInput = viewContainer.findViewById<EditText>(ViewIdConstants.songArtist)
    artistLayout = viewContainer.findViewById<TextInputLayout>(ViewIdConstants.songArtistLayout)
    artistLayout.hint = context.getString(R.string.hint_artist_name)
    albumInput = viewContainer.findViewById<EditText>(ViewIdConstants.songAlbum)
    albumLayout = viewContainer.findViewById<TextInputLayout>(ViewIdConstants.songAlbumLayout)
    albumLayout.hint = context.getString(R.string.hint_album_name)

    // The storage button only appears from Lollipop on; above P an empty default save path means
    // no location is set yet, so the SD prompt opens right away.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && getDownloadPrefs().getDefaultSavePath().isEmpty()) {
        fragmentManager?.let { FindSdDialog().showDialog(it) }
      }
      viewContainer.findViewById<AppCompatButton>(ViewIdConstants.selectStorage).apply {
        visibility = View.VISIBLE
        setOnClickListener { view ->
          if (view != null) {
            // While the find-SD preference is on, the explanatory dialog is shown; otherwise the
            // directory picker opens directly.
            if (getDownloadPrefs().isShowFindSd()) {
              fragmentManager?.let { FindSdDialog().showDialog(it) }
            } else {
              AppUtils.openDirectoryPicker(activity as Activity)
            }
          }
        }
      }
    }


    // Reading the song back from the arguments restores it when the fragment is recreated and the
    // field starts out null.
    arguments?.run {
      song = getParcelable(ARG_ITEM)
      song?.let {
        titleInput.setText(it.title)
        artistInput.setText(it.artist)
        albumInput.setText(it.album)
      }
    }

    dialog = AlertDialog.Builder(context)
      .setTitle(R.string.header_download_song)
      .setView(viewContainer)
      .setPositiveButton(R.string.action_download, null).setNegativeButton(
        R.string.action_cancel,
        null
      ).show().apply {
        // The positive button gets a null listener in the builder and its real listener here,
        // after show(), so a rejected click leaves the dialog open and dismissal happens only on
        // the success path.
        this?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
          val titleValue = titleInput.text.toString()
          val ctx = this@DownloadSongDialog.context

          if (ctx != null) {

            // The check runs on the untrimmed text, so only a truly empty field is refused here.
            if (titleValue.isEmpty()) {
              val errorMsg = getString(R.string.empty_field)
              showTitleError(errorMsg)
              return@setOnClickListener
            }

            // With no song, the click does nothing and the dialog stays open.
            song?.let { item ->
              item.title = titleValue.trim()
              item.album = albumInput.text.toString().trim()
              item.artist = artistInput.text.toString().trim()

              getDownloadPrefs().getBoolean(R.string.pref_key_show_before_ad, true, getDownloadPrefs().defaultPrefs)

              // Download and dismiss are posted to the main looper, so they run after this click
              // handler returns.
              Handler().post {
                // resolves the injected app config
                appConfigLazy.value
                DownloadHelper.sendToDownload(item)
                dialog?.dismiss()
              }
            }
          }

        }
      }
    // Checks the prefilled title once the button exists, so a duplicate name disables download
    // from the start.
    onTextChanged(titleInput.text, 0, 0, 0)
    dialog?.let {
      return it
    }

    return super.onCreateDialog(savedInstanceState)
  }

  /**
   * Button color and enabled state always change together; for example "" gives the accent color,
   * an enabled button and a cleared error, while any text gives the disabled color and a disabled
   * button.
   */
  private fun showTitleError(message: String) {
    val pButton: Button = (dialog ?: return).getButton(DialogInterface.BUTTON_POSITIVE)

    if (message.isNotEmpty()) {
      pButton.setTextColor(
        ResourcesCompat.getColor(
          resources,
          R.color.secondary_text_disabled,
          activity?.theme
        )
      )
      pButton.isEnabled = false
    } else {
      pButton.setTextColor(
        ResourcesCompat.getColor(
          resources,
          R.color.accent,
          activity?.theme
        )
      )
      pButton.isEnabled = true
    }
    titleLayout.error = message
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Puts the song both in the field and in the arguments, then shows the dialog with the class
   * name as its fragment tag.
   */
  fun showWithSong(
    manager: FragmentManager,
    item: Song
  ) {
    song = item
    val args = Bundle()
    args.putParcelable(ARG_ITEM, item)
    arguments = args
    show(manager, javaClass.name)
  }

  public fun getDownloadPrefs(): AppPreferences {
    return downloadPrefsLazy.value
  }
}
