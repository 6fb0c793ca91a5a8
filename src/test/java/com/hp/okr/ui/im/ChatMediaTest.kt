/*
 * Drives room 9301's media messages end to end: a picked picture, a picked file, a spoken phrase,
 * a place from the map, a camera shot, a received video and place, and a reaction. Sending tests
 * open an entry of the keyboard's function panel through function, answer the screen it starts by
 * feeding its result back to the room, then poll the server's archive through archived and compare
 * uploaded bytes through bytesAt. Receiving tests have another member send a JSON body over the
 * room's muc and then tap what appears. placeDevice sets a shared geocoder answer, and forgetPlace
 * clears it after every test.
 */
package com.hp.okr.ui.im

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.hp.baidumapsdemo.location.LocationTrackerTest
import com.hp.common.model.entity.AliVoice
import com.hp.common.model.entity.GoFile
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util2.PreferenceStore
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.zenletor.file.ui.FilePickerActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import stubserver.Files
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Image, file, voice, location and video messages of a group room (9301, 星辰科技全员群): the keyboard's function
 * panel (album, camera, file, location) and the voice panel over its input, what reaches the server's room
 * archive, and what a received video or place message opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationTrackerTest.PlaceGeocoder::class])
class ChatMediaTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own rule and server.
     */
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * PlaceGeocoder.place is set through the class and not through an instance, so it would carry
     * into the next test if it were not reset here.
     */
    @After
    fun forgetPlace() {
        LocationTrackerTest.PlaceGeocoder.place = null
    }

    /** The first message of the room's archive matching [test], once it is there. */
    private fun archived(test: (JSONObject) -> Boolean): JSONObject {
        // Written inside the polling lambda; after the wait it holds the last match, or null if
        // none came within the time.
        var found: JSONObject? = null
        // The wait is up to 20 s, because an upload comes before the message is archived.
        AppDriver.waitUntil(20000) {
            found = server.store().let { s -> synchronized(s) { stubserver.Chats.messageBodies(s, 9301) } }
                .map { JSONObject(it) }.firstOrNull(test)
            found != null
        }
        // On a miss, the failure message lists every body archived for the room, so a near match
        // with a wrong field is visible.
        return found ?: throw AssertionError("no such message in the room's archive: " +
            server.store().let { s -> synchronized(s) { stubserver.Chats.messageBodies(s, 9301) } })
    }

    /** The bytes the server keeps for a chat file's download URL. */
    private fun bytesAt(url: String): ByteArray? = Files.stored(server.store(), "talk", Uri.parse(url).getQueryParameter("fileKey"))

    /** Opens the keyboard's function panel and taps entry [position]; what the room started for a result. */
    private fun function(room: Activity, position: Int): ShadowActivity.IntentForResult {
        // The panel must be opened first; only then does its grid lay out the entries.
        room.findViewById<View>(R.id.ivKeyboardFunction).performClick()
        val grid = room.findViewById<View>(R.id.keyboardFunctionGroup).findViewById<RecyclerView>(R.id.recyclerViewContent)
        // The entry's view holder exists only after the grid has laid out, so the tap waits for
        // it.
        assertTrue(AppDriver.waitUntil { grid.findViewHolderForAdapterPosition(position) != null })
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var started: ShadowActivity.IntentForResult? = null
        // The started screen is taken from the room's shadow queue, which
        // nextStartedActivityForResult empties, so each call of function sees only what its own
        // tap started.
        AppDriver.waitUntil(8000) { started = shadowOf(room).nextStartedActivityForResult; started != null }
        return started ?: throw AssertionError("nothing started for a result")
    }

    @Test
    fun aPictureFromTheAlbumIsCompressedUploadedAndSent() {
        val room = ChatDriver.openRoom(9301)
        // Entry 0 of the panel is the album; the assert below pins that.
        val start = function(room, 0)
        assertEquals(EasyPhotosActivity::class.java.name, start.intent.component!!.className)
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "白板.png")
        FileOutputStream(picture).use {
            // A large bitmap with a scattered pattern: for example the pixel at x 7, y 5 gets 7*31
            // + 5*17 = 302, OR-ed with an opaque alpha. The PNG written from it therefore holds
            // real image data at full size.
            Bitmap.createBitmap(2600, 1800, Bitmap.Config.ARGB_8888).apply {
                for (x in 0 until 2600 step 7) for (y in 0 until 1800 step 5) setPixel(x, y, (x * 31 + y * 17) or 0xFF000000.toInt())
            }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The album's answer is imitated with the same result key and Photo list the album screen
        // would return.
        val picked = Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo("白板.png", picture.path, picture.length())))
        shadowOf(room).receiveResult(start.intent, Activity.RESULT_OK, picked)

        val sent = archived { it.optInt("subType") == 2 && it.optString("fileUrl").startsWith("http") }
        // a picture goes through Luban first: the server holds the smaller copy
        val stored = bytesAt(sent.getString("fileUrl"))
        assertNotNull(stored)
        // The failure message shows both sizes; the archived copy must be smaller than the picked
        // file.
        assertTrue("${stored!!.size} of ${picture.length()}", stored.size < picture.length())
        // The fileSize sent in the message must be the size of the stored copy, not of the
        // original.
        assertEquals(stored.size.toLong(), sent.getLong("fileSize"))
    }

    @Test
    fun aPickedFileIsUploadedToTheRoomAndSent() {
        val room = ChatDriver.openRoom(9301)
        val content = "三季度迭代计划：登录改版、消息推送"
        // The file is written where the picker will list it before the picker opens.
        File(Environment.getExternalStorageDirectory(), "迭代计划.txt").apply { parentFile!!.mkdirs(); writeText(content) }
        val start = function(room, 2)
        assertEquals(FilePickerActivity::class.java.name, start.intent.component!!.className)
        // The picker is built from the very intent the room started, so it sees the same extras.
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, start.intent).setup()
        TaskScreens.rowOf(TaskScreens.waitForText(picker.get(), "迭代计划.txt")).findViewById<CheckBox>(R.id.cb).performClick()
        picker.get().findViewById<View>(R.id.btn_choose).performClick()
        assertTrue(picker.get().isFinishing)
        // The picker's own result code and intent are handed back to the room, as the system would
        // do when the picker finishes.
        shadowOf(room).receiveResult(start.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        picker.pause().stop().destroy()

        // Matched by file name ending, so any prefix the app adds to the name does not matter.
        val sent = archived { it.optInt("subType") == 2 && it.optString("fileName").endsWith("迭代计划.txt") && it.optString("fileUrl").startsWith("http") }
        // For a file, unlike a picture, the stored bytes must equal the written text byte for
        // byte.
        assertArrayEquals(content.toByteArray(), bytesAt(sent.getString("fileUrl")))
        assertEquals(content.toByteArray().size.toLong(), sent.getLong("fileSize"))
    }

    @Test
    fun speechGoesIntoTheInputAndIsSent() {
        val room = ChatDriver.openRoom(9301)
        val input = room.findViewById<EditText>(R.id.etKeyboardInput)
        // Focus is moved off the input and back onto it before the record button is expected to be
        // shown.
        input.clearFocus()
        input.requestFocus()
        AppDriver.idle()
        val button = room.findViewById<View>(R.id.recordVoiceBtn)
        assertTrue(button.isShown)
        // Presses the button, waits up to 10 s for heard, then releases it. Both events carry the
        // same down time and event time.
        fun hold(heard: () -> Boolean) {
            val now = android.os.SystemClock.uptimeMillis()
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            AppDriver.waitUntil(10000, heard)
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10f, 10f, 0))
            AppDriver.idle()
        }
        // the first press fetches the speech token from the server
        hold { PreferenceStore.create("sp_al_voice").getObject("sp_al_params", AliVoice::class.java)?.token != null }
        // Sets the phrase for the second press; that press waits until the phrase is in the input.
        SpeechRecognizerWithRecorder.speak("明天上午十点评审")
        hold { input.text.toString() == "明天上午十点评审" }
        assertEquals("明天上午十点评审", input.text.toString())
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        // The result is not checked: archived itself throws if no message with that text is
        // archived.
        archived { it.optString("message") == "明天上午十点评审" }
    }

    /** The map's permissions granted, the device at 学院路77号 (30.2592, 120.1302) and its geocoder knowing the place. */
    private fun placeDevice() {
        val app = RuntimeEnvironment.getApplication()
        // Storage and both location permissions are granted so the map screen can locate the
        // device without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The simulated fix has the coordinates the place test later expects back in the sent
        // message.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2592
            longitude = 120.1302
            time = System.currentTimeMillis()
        })
        // The address the PlaceGeocoder shadow hands back for the device's position; its first
        // address line is the text the map screen shows.
        LocationTrackerTest.PlaceGeocoder.place = Address(Locale.CHINA).apply {
            adminArea = "浙江省"
            locality = "杭州市"
            subLocality = "西湖区"
            setAddressLine(0, "浙江省杭州市西湖区学院路77号")
        }
    }

    @Test
    fun aPlaceFromTheMapIsSentWithItsCoordinatesAndPicture() {
        placeDevice()
        val room = ChatDriver.openRoom(9301)
        // Entry 3 of the panel is the location entry, which starts ChatMapActivity for a result.
        val start = function(room, 3)
        assertEquals(ChatMapActivity::class.java.name, start.intent.component!!.className)
        val map = Robolectric.buildActivity(ChatMapActivity::class.java, start.intent).setup()
        // the current place is offered and chosen; send takes the map's picture
        assertTrue(AppDriver.waitUntil(10000) { map.get().poiInfo != null })
        TaskScreens.waitForText(map.get(), "浙江省杭州市西湖区学院路77号")
        map.get().findViewById<View>(R.id.tvSend).performClick()
        assertTrue(AppDriver.waitUntil(5000) { map.get().isFinishing })
        shadowOf(room).receiveResult(start.intent, shadowOf(map.get()).resultCode, shadowOf(map.get()).resultIntent)
        map.pause().stop().destroy()

        // Only subType 10 is checked, since that is what the app sends for a place.
        val sent = archived { it.optInt("subType") == 10 }
        assertEquals(30.2592, sent.getDouble("latitude"), 1e-6)
        assertEquals(120.1302, sent.getDouble("longitude"), 1e-6)
        assertEquals("浙江省杭州市西湖区学院路77号", sent.getString("address"))
        // the map's picture is uploaded and its download URL sent as it is
        assertTrue(sent.getString("mapUrl"), sent.getString("mapUrl").startsWith("http://"))
        // The URL must point at bytes the server really stored: a missing entry counts as size 0
        // and fails.
        assertTrue(sent.getString("mapUrl"), (bytesAt(sent.getString("mapUrl"))?.size ?: 0) > 0)
    }

    @Test
    fun aVideoMessageFromAnotherMemberOpensThePlayer() {
        val room = ChatDriver.openRoom(9301)
        // The fileKey and file name in this URL are what the player fragment is later expected to
        // receive unchanged.
        val url = "http://files.example:31547/tools/oss/downloadFile?fileKey=demo.mp4&dir=talk&fileName=%E6%BC%94%E7%A4%BA.mp4"
        // The other member joins the room's muc only for this block; use closes the connection
        // when the block ends.
        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val body = JSONObject().put("type", 2).put("subType", 2).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("fileName", "演示.mp4").put("fileUrl", url).put("fileSize", 2048)
                .put("roomId", 9301).put("roomName", "星辰科技全员群").put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            lina.send(body.toString())
            var play: View? = null
            assertTrue(AppDriver.waitUntil(15000) {
                // Only a shown play button counts, because the list can hold views that are laid
                // out but not visible.
                play = ChatDriver.views(room).firstOrNull { it.id == R.id.ivPlayVideo && it.isShown }
                play != null
            })
            play!!.performClick()
        }
        // The player's start is looked for in the application's record of started activities, not
        // in the room's.
        val started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        assertTrue(AppDriver.waitUntil(5000) { started.peekNextStartedActivity() != null })
        val controller = Robolectric.buildActivity(SingleFmActivity::class.java, started.nextStartedActivity).setup()
        val video = controller.get().supportFragmentManager.fragments.firstOrNull { it is ChatVideoFragment }
        assertNotNull(video)
        // The fragment's argument under "PARAMS_ANY" is a GoFile whose filePath must be the
        // received URL, as sent.
        assertEquals(url, (video!!.requireArguments().getSerializable("PARAMS_ANY") as GoFile).filePath)
        // the prepared video plays; after the screen is left and come back to, the video prepared again plays again
        val videoView = video.requireView().findViewById<android.widget.VideoView>(R.id.videoChat)
        // The shadow VideoView keeps the prepared listener without ever calling it, so the test
        // calls it itself to mark the media as ready.
        org.robolectric.Shadows.shadowOf(videoView).onPreparedListener.onPrepared(null)
        AppDriver.idle()
        assertTrue(videoView.isPlaying)
        // The screen is left and come back to; only a second prepared call is then expected to
        // start playback again.
        controller.pause().stop().restart().start().resume()
        org.robolectric.Shadows.shadowOf(videoView).onPreparedListener.onPrepared(null)
        AppDriver.idle()
        assertTrue(videoView.isPlaying)
        controller.pause().stop()
    }

    /** okr's own reaction path: tapping a reaction under a message adds the same one as the user (REST; no socket here). */
    @Test
    fun tappingAnotherMembersReactionAddsTheSame() {
        // The reaction is added under the store's lock; the message is returned so its appraisals
        // list can be read again later.
        val notice = server.store().let { s ->
            synchronized(s) {
                val chat = stubserver.Chats.roomsOf(s, s.userByAccount("13800138001").id).first { it.id == 9301L }
                val message = chat.messages.first { it.body.contains("大家好，本周五下午三点开全员会。") }
                val lina = s.userByAccount("lina@example.com")
                message.appraisals.add(com.google.gson.JsonObject().apply {
                    addProperty("createTime", System.currentTimeMillis()); addProperty("operateUserId", lina.id)
                    addProperty("operateUsername", lina.userName); addProperty("emoticonName", "topThumb")
                    // The reaction points at its message through the message's own time and the
                    // room's muc.
                    addProperty("timestamp", message.time); addProperty("chatMessageJid", chat.muc)
                })
                message
            }
        }
        val room = ChatDriver.openRoom(9301)
        var chip: View? = null
        assertTrue(AppDriver.waitUntil(15000) {
            // The reaction chip is found by its text, which is the reacting member's user name.
            chip = ChatDriver.views(room).firstOrNull { it.id == R.id.tvUserNames && it.isShown && (it as android.widget.TextView).text.toString() == "李娜" }
            chip != null
        })
        (chip!!.parent as View).performClick()
        val zhang = server.store().userByAccount("13800138001").id
        assertTrue(AppDriver.waitUntil(15000) {
            // Passes only when the opening account has an appraisal with the same emoticon name as
            // the one seeded.
            synchronized(server.store()) { notice.appraisals.any { it["operateUserId"].asLong == zhang && it["emoticonName"].asString == "topThumb" } }
        })
    }

    @Test
    fun aReceivedPlaceOpensTheMapAtItsCoordinates() {
        placeDevice()
        val room = ChatDriver.openRoom(9301)
        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val body = JSONObject().put("type", 2).put("subType", 10).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("message", "西湖文化广场").put("address", "浙江省杭州市拱墅区环城北路")
                .put("latitude", 30.2741).put("longitude", 120.1551)
                .put("roomId", 9301).put("roomName", "星辰科技全员群").put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            lina.send(body.toString())
            // the room's list may hold more than its view shows: the user scrolls to the message
            val list = room.findViewById<RecyclerView>(R.id.recyclerView)
            var place: View? = null
            assertTrue(AppDriver.waitUntil(15000) {
                // The adapter's data is searched for the message by its address, and the list
                // scrolls there so its row gets a view.
                val at = (list.adapter as com.hp.okr.ui.adapter.ChatAdapter).data.indexOfFirst { it.address == "浙江省杭州市拱墅区环城北路" }
                if (at >= 0) list.scrollToPosition(at)
                // Checked again on every poll, because the row may only show after the scroll has
                // laid out.
                place = ChatDriver.views(room).firstOrNull { it.id == R.id.address_text && it.isShown && (it as android.widget.TextView).text.toString() == "浙江省杭州市拱墅区环城北路" }
                place != null
            })
            (place!!.parent as View).performClick()
        }
        var start: ShadowActivity.IntentForResult? = null
        // A received place opens the map for a result from the room itself.
        assertTrue(AppDriver.waitUntil(8000) { start = shadowOf(room).nextStartedActivityForResult; start != null })
        assertEquals(ChatMapActivity::class.java.name, start!!.intent.component!!.className)
        val map = Robolectric.buildActivity(ChatMapActivity::class.java, start!!.intent).setup()
        // shown once the device's own place is known: the message's name and address, its distance from here
        val address = map.get().findViewById<android.widget.TextView>(R.id.tvTargetAddress)
        assertTrue(AppDriver.waitUntil(10000) { address?.text?.toString() == "浙江省杭州市拱墅区环城北路" })
        assertEquals("西湖文化广场", map.get().findViewById<android.widget.TextView>(R.id.tvTargetName).text.toString())
        // The two points are about 2.9 km apart: 0.0149° of latitude is about 1.66 km, and 0.0249°
        // of longitude at about 30.27° N is about 2.39 km; the square root of 1.66² + 2.39² is
        // about 2.91.
        assertEquals("2.9km", map.get().findViewById<android.widget.TextView>(R.id.tvDistance).text.toString())
        // A received place is only viewed, so the map shows no send button.
        assertTrue(!map.get().findViewById<View>(R.id.tvSend).isShown)
        // The map must center on the message's coordinates, not on the device's.
        val target = map.get().findViewById<com.baidu.mapapi.map.MapView>(R.id.mapView).map.mapStatus.target
        assertEquals(30.2741, target.latitude, 1e-6)
        assertEquals(120.1551, target.longitude, 1e-6)
        map.pause().stop().destroy()
    }

    @Test
    fun aPictureFromTheCameraIsSent() {
        val app = RuntimeEnvironment.getApplication()
        // The camera screen needs both permissions granted before it starts the capture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // the device's camera app
        val camera = android.content.ComponentName("com.example.camera", "com.example.camera.Capture")
        // A camera activity that answers ACTION_IMAGE_CAPTURE is registered, so the capture intent
        // finds an activity to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val room = ChatDriver.openRoom(9301)
        val start = function(room, 1)
        assertEquals(com.hp.core.widget.EasyCameraActivity::class.java.name, start.intent.component!!.className)
        val screen = Robolectric.buildActivity(com.hp.core.widget.EasyCameraActivity::class.java, start.intent).setup()
        // The camera screen starts the capture as it is set up, so the request is already queued.
        val capture = shadowOf(screen.get()).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        // The capture result carries the picture as a Bitmap under the "data" extra.
        shadowOf(screen.get()).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", shot))
        assertTrue(screen.get().isFinishing)
        shadowOf(room).receiveResult(start.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
        screen.pause().stop().destroy()

        // The path the camera screen returned under PICTURE_PATH names the file it wrote.
        val taken = File(shadowOf(screen.get()).resultIntent.getStringExtra(com.hp.core.widget.EasyCameraActivity.PICTURE_PATH)!!)
        val sent = archived { it.optInt("subType") == 2 && it.optString("fileName").endsWith(taken.name) && it.optString("fileUrl").startsWith("http") }
        // The stored bytes must equal that file, byte for byte.
        assertArrayEquals(taken.readBytes(), bytesAt(sent.getString("fileUrl")))
    }
}
