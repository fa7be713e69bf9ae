package i_it.game.bead12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import i_it.game.gameboards.bluetooth.GameBoard;
import i_it.game.utils.Prefs;
import stubs.host.ShadowBoardSurfaceView;

/**
 * Two phones over Bluetooth. Robolectric's Bluetooth shadows stand in for the radio; the
 * test plays the host's part (permissions, the enable request, the picker's answer, and the air
 * between one phone's socket and the other's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurfaceView.class)
public class GameBluetoothTest {

    private static final String HOST_ADDRESS = "00:11:22:33:44:01";
    private static final String GUEST_ADDRESS = "00:11:22:33:44:02";

    private BluetoothAdapter adapter;
    private final List<GameBluetooth> opened = new ArrayList<>();
    private ActivityController<GameBluetooth> host, guest;
    private BluetoothSocket hostSide;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(Prefs.IS_SOUND, false).apply();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Frames come only as the test moves the clock: the turn rings' animations would else
        // carry the clock (and the turn clocks) to their end at once.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopClocks() {
        for (GameBluetooth phone : opened) {
            try {
                phone.stopStopwatchTimer();
            } catch (NullPointerException notStarted) {
                // no game was played on it
            }
        }
    }

    @Test
    public void aMoveOnTheHostShowsOnTheGuestAndTheTurnPasses() throws Exception {
        connectTwoPhones();
        GameBoard hostBoard = board(host.get()), guestBoard = board(guest.get());
        assertTrue(hostBoard.isMyTurn);
        assertFalse(guestBoard.isMyTurn);

        // The host steps its bead (2,1) to the free middle; the guest sees the peer's (2,3) go there.
        tap(hostBoard, 2, 1);
        tap(hostBoard, 2, 2);
        await(() -> guestBoard.gameAI.positionStatus[2][2] == 1);
        assertEquals(3, guestBoard.gameAI.positionStatus[2][3]);
        assertEquals(2, hostBoard.gameAI.positionStatus[2][2]);
        assertTrue(guestBoard.isMyTurn);
        assertFalse(hostBoard.isMyTurn);
    }

    @Test
    public void thePickerReturnsTheChosenDeviceOrNothing() throws Exception {
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:0A");
        shadowOf(paired).setName("Paired phone");
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        BluetoothDevices picker = Robolectric.buildActivity(BluetoothDevices.class).setup().get();
        ListView list = picker.findViewById(R.id.list_devices);
        assertEquals(1, list.getAdapter().getCount());

        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:0B");
        shadowOf(found).setName("Found phone");
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        await(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("00:11:22:33:44:0B", chosen.getStringExtra(BluetoothDevices.EXTRA_DEVICE_ADDRESS));
        assertEquals("Found phone", chosen.getStringExtra(BluetoothDevices.EXTRA_DEVICE_NAME));

        BluetoothDevices leftAlone = Robolectric.buildActivity(BluetoothDevices.class).setup().get();
        leftAlone.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leftAlone).getResultCode());

        // The game screen gets its buttons back when the picker is cancelled.
        shadowOf(adapter).setEnabled(true);
        GameBluetooth phone = open().get();
        phone.findViewById(R.id.btn_connect).performClick();
        assertEquals(View.GONE, phone.findViewById(R.id.panel_button).getVisibility());
        Intent pickerRequest = shadowOf(phone).getNextStartedActivityForResult().intent;
        shadowOf(phone).receiveResult(pickerRequest, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.panel_button).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.panel_connect).getVisibility());
    }

    @Test
    public void aFailedConnectBringsTheButtonsBackAndThePhoneCanStillBeJoined() throws Exception {
        shadowOf(adapter).setEnabled(true);
        GameBluetooth phone = open().get();
        // The peer does not answer: its socket is closed before the connect.
        adapter.getRemoteDevice(GUEST_ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        pick(phone, GUEST_ADDRESS);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.panel_connect).getVisibility());
        await(() -> phone.findViewById(R.id.panel_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, phone.findViewById(R.id.panel_connect).getVisibility());

        // Another phone then connects to this one, which now plays as the guest: the peer starts.
        shadowOf(serverSocket(phone)).deviceConnected(adapter.getRemoteDevice(HOST_ADDRESS));
        GameBoard board = awaitBoard(phone);
        assertEquals(1, board.electedPlayer);
        assertFalse(board.isMyTurn);
    }

    @Test
    public void pauseStopsThePeerAndResumeGoesOnFromTheSavedState() throws Exception {
        View peerPanel = hostMovesThenLeaves();
        GameBluetooth hostPhone = host.get();
        GameBoard guestBoard = board(guest.get());
        // The guest's turn clock stands still while the host is away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(guestBoard.isMyTurn);

        // As if 65 s had been played when the host left.
        PreferenceManager.getDefaultSharedPreferences(hostPhone).edit().putLong(Prefs.BLUETOOTH_PLAYER_TIMESTAMP, 65).apply();
        host.resume();
        GameBoard resumed = awaitBoard(hostPhone);
        assertEquals(2, resumed.gameAI.positionStatus[2][2]);
        assertFalse(resumed.isMyTurn);
        assertTrue(hostPhone.stopwatch().startsWith("00:01:0"));
        await(() -> peerPanel.getAnimation() == null);

        // The guest's clock runs again: its turn times out, a life goes and the host moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(guestBoard.isMyTurn);
        await(() -> resumed.isMyTurn);
    }

    @Test
    public void whileThePeerIsAwayThisPhonesBoardTakesNoMove() throws Exception {
        View peerPanel = hostMovesThenLeaves();
        GameBluetooth hostPhone = host.get();
        GameBoard guestBoard = board(guest.get()), away = board(hostPhone);
        String awayBefore = Arrays.deepToString(away.gameAI.positionStatus);
        String guestBefore = Arrays.deepToString(guestBoard.gameAI.positionStatus);
        // The guest steps (3,3) to the free (2,3): refused, and nothing reaches the host.
        tap(guestBoard, 3, 3);
        tap(guestBoard, 2, 3);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(guestBefore, Arrays.deepToString(guestBoard.gameAI.positionStatus));
        assertEquals(awayBefore, Arrays.deepToString(away.gameAI.positionStatus));
        assertTrue(guestBoard.isMyTurn);

        host.resume();
        GameBoard resumed = awaitBoard(hostPhone);
        await(() -> peerPanel.getAnimation() == null);
        tap(guestBoard, 3, 3);
        tap(guestBoard, 2, 3);
        await(() -> resumed.isMyTurn);
        assertFalse(guestBoard.isMyTurn);
        assertEquals(2, guestBoard.gameAI.positionStatus[2][3]);
        // Each phone sees the other's board turned half round, with the sides swapped.
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 5; j++) {
                int cell = guestBoard.gameAI.positionStatus[4 - i][4 - j];
                assertEquals(cell == 3 ? 3 : 3 - cell, resumed.gameAI.positionStatus[i][j]);
            }
    }

    @Test
    public void theEndOfAGameReachesBothPhonesThenReplayAndALostLink() throws Exception {
        connectTwoPhones();
        GameBoard hostBoard = board(host.get()), guestBoard = board(guest.get());
        // The host's last bead (4,0) can take both of the guest's, on (3,0) and (1,0), in one chain;
        // the guest sees the same board turned half round.
        for (int[] row : hostBoard.gameAI.positionStatus) Arrays.fill(row, 3);
        for (int[] row : guestBoard.gameAI.positionStatus) Arrays.fill(row, 3);
        hostBoard.gameAI.positionStatus[4][0] = 2;
        hostBoard.gameAI.positionStatus[3][0] = 1;
        hostBoard.gameAI.positionStatus[1][0] = 1;
        guestBoard.gameAI.positionStatus[0][4] = 1;
        guestBoard.gameAI.positionStatus[1][4] = 2;
        guestBoard.gameAI.positionStatus[3][4] = 2;

        tap(hostBoard, 4, 0);
        tap(hostBoard, 0, 0);
        await(() -> resultOf(guest.get()) != null);
        assertEquals(1, guestBoard.gameAI.positionStatus[4][4]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.games_you_win),
                shadowOf(resultOf(host.get())).getTitle().toString());
        AlertDialog lost = resultOf(guest.get());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.games_you_lose), shadowOf(lost).getTitle().toString());
        assertFalse(host.get().isOnGame);

        // The guest asks for a new game: both boards restart, and the guest starts this one.
        lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> resultOf(host.get()) == null);
        assertEquals(12, hostBoard.gameAI.getRemainBeadStatus()[1]);
        assertEquals(12, guestBoard.gameAI.getRemainBeadStatus()[0]);
        assertTrue(guestBoard.isMyTurn);
        assertFalse(hostBoard.isMyTurn);

        // The link breaks: the host's game ends and nothing is kept to resume.
        shadowOf(hostSide).getInputStreamFeeder().close();
        await(() -> host.get().isFinishing());
        assertEquals(Prefs.EMPTY, host.get().getPreference(Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER));
    }

    @Test
    public void aGameAfterAPauseBeforeAnyGameIsBuiltFresh() throws Exception {
        connectTwoPhones(); // the host paused for the enable request and for the picker
        assertFalse(board(host.get()).isResume);
    }

    @Test
    public void discoverableAsksForTheAdvertisePermissionThatTheAppDeclares() throws Exception {
        shadowOf(adapter).setEnabled(true);
        GameBluetooth phone = open().get();
        phone.findViewById(R.id.btn_discoverable).performClick();
        String advertise = "android.permission.BLUETOOTH_ADVERTISE";
        assertEquals(Arrays.asList(advertise), Arrays.asList(shadowOf(phone).getLastRequestedPermission().requestedPermissions));
        assertTrue(Arrays.asList(phone.getPackageManager().getPackageInfo(phone.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(advertise));
    }

    // ---- the host's part ----

    private ActivityController<GameBluetooth> open() {
        ActivityController<GameBluetooth> controller = Robolectric.buildActivity(GameBluetooth.class).setup();
        opened.add(controller.get());
        return controller;
    }

    /** Host with Bluetooth off (answers the enable request), guest with it on; joined sockets. */
    private void connectTwoPhones() throws Exception {
        host = open();
        ShadowActivity.IntentForResult request = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(host.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The request's screen covered the game screen; coming back starts the listening.
        host.pause().resume();
        guest = open();

        host.pause();
        pick(host.get(), GUEST_ADDRESS);
        host.resume();
        hostSide = adapter.getRemoteDevice(GUEST_ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
        BluetoothSocket guestSide = shadowOf(serverSocket(guest.get())).deviceConnected(adapter.getRemoteDevice(HOST_ADDRESS));
        join(hostSide, guestSide);
        join(guestSide, hostSide);

        awaitBoard(host.get());
        awaitBoard(guest.get());
        // "Your Turn!", "Go!", then both clocks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> host.get().isOnGame && guest.get().isOnGame);
    }

    /** Joins the phones; the host steps (2,1) to (2,2) and leaves. Returns the guest's blinking panel of the host. */
    private View hostMovesThenLeaves() throws Exception {
        connectTwoPhones();
        GameBoard guestBoard = board(guest.get());
        tap(board(host.get()), 2, 1);
        tap(board(host.get()), 2, 2);
        await(() -> guestBoard.isMyTurn);

        host.pause();
        View peerPanel = (View) field(guest.get(), "panelRight");
        await(() -> peerPanel.getAnimation() != null);
        return peerPanel;
    }

    private void pick(GameBluetooth phone, String address) {
        phone.findViewById(R.id.btn_connect).performClick();
        Intent pickerRequest = shadowOf(phone).getNextStartedActivityForResult().intent;
        shadowOf(phone).receiveResult(pickerRequest, Activity.RESULT_OK, new Intent()
                .putExtra(BluetoothDevices.EXTRA_DEVICE_ADDRESS, address)
                .putExtra(BluetoothDevices.EXTRA_DEVICE_NAME, "Peer"));
    }

    /** Carries what one phone writes to the other phone's socket. */
    private static void join(BluetoothSocket from, BluetoothSocket to) {
        ShadowBluetoothSocket source = shadowOf(from), target = shadowOf(to);
        Thread air = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                InputStream in = source.getOutputStreamSink();
                OutputStream out = target.getInputStreamFeeder();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException linkGone) {
                // the test is over
            }
        });
        air.setDaemon(true);
        air.start();
    }

    private static BluetoothServerSocket serverSocket(GameBluetooth phone) throws Exception {
        return (BluetoothServerSocket) field(field(field(phone, "mChatService"), "mAcceptThread"), "mmServerSocket");
    }

    /** Waits for the board of the game screen, lays it out and creates its surface. */
    private GameBoard awaitBoard(GameBluetooth phone) throws Exception {
        GameBoard[] found = new GameBoard[1];
        await(() -> (found[0] = find(phone.findViewById(android.R.id.content))) != null && found[0].getWidth() > 0);
        ShadowBoardSurfaceView.create(found[0]);
        return found[0];
    }

    private static GameBoard board(GameBluetooth phone) {
        return find(phone.findViewById(android.R.id.content));
    }

    private static GameBoard find(View view) {
        if (view instanceof GameBoard) return (GameBoard) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GameBoard board = find(((ViewGroup) view).getChildAt(i));
                if (board != null) return board;
            }
        }
        return null;
    }

    private static void tap(GameBoard board, int row, int column) {
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                board.gameAI.positionX[row][column], board.gameAI.positionY[row][column], 0));
    }

    /** The result dialog showing on that phone, or null. */
    private static AlertDialog resultOf(Activity phone) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper)
                context = ((ContextWrapper) context).getBaseContext();
            if (dialog instanceof AlertDialog && dialog.isShowing() && context == phone) return (AlertDialog) dialog;
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Runs the main looper (and lets the link's threads work) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
