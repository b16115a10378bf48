/*
 * Lets the user browse UPnP media servers and play their items either on this device or on a
 * chosen remote renderer, using the shared control point held by UPnPService. The activity
 * registers itself as the service's device listener, so the server list fragment is refreshed
 * whenever devices come or go. With no renderer selected, items open in VideoViewer, or in
 * WebViewActivity for images. With a renderer selected, setPlayer subscribes to its AVTransport
 * service, play sends the item from a worker thread, and updateState starts a polling loop on
 * mPool whose results drive the play/pause icon, the seek bar and the time labels. While the
 * renderer plays, a shake advances to the next item in the same folder.
 */
package cn.melsadex.dlna;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.net.imgcache.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.renderer.AVTransportInfo;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.ContentProperty;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;

public class MainActivity extends FragmentActivity implements
		DeviceChangeListener {
	/**
	 * Single-thread executor for status polls; onDestroy shuts it down, and the delayed poll
	 * checks isShutdown so callbacks still queued after destroy submit nothing.
	 */
	ExecutorService mPool = Executors.newSingleThreadExecutor();

	DeviceListFragment mDeviceListFragment;

	/**
	 * Selected remote renderer; null means items play locally. It is also read from worker threads
	 * and from the seek and poll tasks.
	 */
	Device mPlayer;

	Toast mToast;
	TextView currentPlayer;

	/**
	 * Started and stopped only by updateState, so shakes are heard only while the remote renderer
	 * is reported as playing.
	 */
	ShakeDetector shakeDetector = new ShakeDetector(new ShakeDetector.Listener() {
        @Override
        public void hearShake() {
            playNext();
        }
    });
	/**
	 * Set only on the remote path of play; playNext reads playingPosition as an index into this
	 * folder's children.
	 */
	ContainerNode playingFolder;
	int playingPosition;

	/**
	 * Separate single thread, so seeks run in order and never wait behind status polls on mPool.
	 */
	ExecutorService seekPool = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlna_activity_main);
		currentPlayer = (TextView) findViewById(R.id.dlna_current_player);
		Debug.enabled = false;
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment is found again by its tag; it is only added when the
		// content slot is empty, which avoids stacking a second copy.
		mDeviceListFragment = (DeviceListFragment) fm
				.findFragmentByTag("DeviceList");
		if (mDeviceListFragment == null) {
			mDeviceListFragment = new DeviceListFragment();
		}
		if (fm.findFragmentById(R.id.content) == null) {
			fm.beginTransaction()
					.replace(R.id.content, mDeviceListFragment, "DeviceList")
					.commit();
		}
		UPnPService.sDeviceListener = this;
		// If the service is already running, the list is filled at once from the servers its
		// control point already knows.
		if (!UPnPService.isRunning())
			startService(new Intent(this, UPnPService.class));
		else {
			mDeviceListFragment.setDeviceList(UPnPService.mControlPoint
					.getServerDeviceList());
		}
		final SeekBar sb = (SeekBar) findViewById(R.id.control_seek);
		if (sb != null) {
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                
                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress,
                        boolean fromUser) {
                    // Only user drags send a Seek; setProgress calls from updateMRProgress arrive
                    // with fromUser false, so polling never echoes a seek back. Without a selected
                    // renderer the local renderer is sought.
                    if (fromUser) {
                        seekPool.submit(new Runnable() {                            
                            @Override
                            public void run() {
                                UPnPService.mControlPoint.Seek(
                                            mPlayer != null ? mPlayer : UPnPService.sMediaPlayer.getRenderer(),
                                            Util.formatMediaTime(progress));                    
                            }
                        });
                    }
                }
            });
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        // Id 1 is the only item onPrepareOptionsMenu adds. Because the menu is cleared and rebuilt
        // on each prepare, its label follows the toggled setting.
        if (id == 1) {
            PersistStore.BoolSetting.DISABLE_AUTO_START.toggleSetting(this);
        }
		return super.onOptionsItemSelected(item);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		boolean disabled = PersistStore.BoolSetting.DISABLE_AUTO_START
				.getSetting(this);
		menu.add(0, 1, 0,
				disabled ? getString(R.string.enable_auto_start)
						: getString(R.string.disable_auto_start));
		return true;
	}

	/**
	 * Decides how to show a URI from transport info. The first child of the parsed metadata is
	 * read as an item for its title, MIME type and image class. If parsing throws, the MIME type
	 * is guessed from the URL extension and the title stays empty; a URL ending in ".jpg" maps to
	 * image/jpeg and opens WebViewActivity. If the metadata parses but its first child is not an
	 * item, the MIME type stays "" and VideoViewer is used.
	 */
	protected void play(AVTransportInfo avTransportInfo) {
		String playUrl = avTransportInfo.getURI();
		String title = "";
		String mimeType = "";
		Parser nodeParser = UPnP.getXMLParser();
		boolean isImage = false;
		try {
			Node n = nodeParser.parse(avTransportInfo.getURIMetaData());
			if (n.getNNodes() > 0) {
				n = n.getNode(0);
				if (ItemNode.isItemNode(n)) {
					ItemNode itemNode = new ItemNode();
					itemNode.set(n);
					isImage = itemNode.isImageClass();
					mimeType = itemNode.getMimeType();
					title = itemNode.getTitle();
					Logger.d(itemNode.toString());
				}
			}
		} catch (Exception e) {
			String ext = MimeTypeMap.getFileExtensionFromUrl(playUrl);
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			isImage = mimeType != null && mimeType.startsWith("image");
		}
		Intent intent = new Intent(this, VideoViewer.class);
		if (isImage) {
			intent.setClass(this, WebViewActivity.class);
		}
		PlayEntry entry = new PlayEntry(title, playUrl, mimeType);
		intent.putExtra(PlayEntry.EXTRA_ENTRY, entry);
		startActivity(intent);
	}

	/**
	 * Remote path: the folder and position are remembered for playNext, and the play request runs
	 * on a new thread; only on success is updateState(true) posted to the UI thread, which starts
	 * polling. Local path: the first resource supplies the content format, and an item without
	 * resources does nothing. A non-null entries list is passed with its position so the viewer
	 * can move through the folder; otherwise a single entry is sent.
	 */
	public void play(final ItemNode itemNode, ArrayList<PlayEntry> entries, int position) {
		if (mPlayer != null) {
			playingFolder = (ContainerNode) itemNode.getParentNode();
			playingPosition = position;
			new Thread() {
				public void run() {
					if (UPnPService.mControlPoint.play(mPlayer, itemNode)) { 
						MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateState(true);
                            }
                        });
					}
				};
			}.start();
			Logger.d("Selected DMR: " + mPlayer.getUDN());
			Logger.d("Self DMR: " + UPnPService.sMediaPlayer.getRenderer().getUDN());
		} else {
			if (itemNode.getResourceNodeList().size() > 0) {
				String playUrl = itemNode.getResourceNode(0)
						.getURL();
				String mimeType = itemNode.getResourceNode(0)
						.getContentFormat();
				Intent intent = new Intent(this, VideoViewer.class);
				if (mimeType.startsWith("image")) {
					intent.setClass(this, WebViewActivity.class);
				}
				if (entries != null) {
					intent.putExtra(PlayEntry.EXTRA_ENTRY_LIST, entries);
					intent.putExtra(PlayEntry.EXTRA_POSITION, position);
				} else {
					intent.putExtra(PlayEntry.EXTRA_ENTRY, new PlayEntry(itemNode));
				}
				startActivity(intent);
			}
		}
	}

	public void onSelectPlayer(View v) {
		new DeviceChooser().show(getSupportFragmentManager(), getString(R.string.choosedmr));
	}

	/**
	 * Dialog listing the renderers, copied into a new list when the dialog is built, so devices
	 * found later appear only when it is reopened. mActivity is set in onActivityCreated, before
	 * any row can be clicked.
	 */
	public static class DeviceChooser extends DialogFragment implements
			DialogInterface.OnClickListener {
		MainActivity mActivity;
		ArrayAdapter<Device> mAdapter;

		@Override
		public void onActivityCreated(Bundle arg0) {
			super.onActivityCreated(arg0);
			mActivity = (MainActivity) getActivity();
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.choose_media_renderer)
					.setAdapter(
							mAdapter = new ArrayAdapter<Device>(getActivity(),
									android.R.layout.simple_spinner_dropdown_item,
									new ArrayList<Device>(
											UPnPService.mControlPoint
													.getRendererDeviceList())) {
								public View getView(int position,
										View convertView, ViewGroup parent) {
									CheckedTextView v = (CheckedTextView) super
											.getView(position, convertView,
													parent);
									Device d = getItem(position);
									v.setText(d.getFriendlyName());
									// Each row is drawn checked, whichever renderer is current.
									v.setChecked(true);
									return v;
								}
							}, this)
					.setNegativeButton(R.string.cancel, null).create();
		}

		@Override
		public void onClick(DialogInterface dialog, int position) {
			// setPlayer assigns mPlayer before it returns, so the label below reads the device
			// just chosen.
			mActivity.setPlayer(mAdapter.getItem(position));
			mActivity.currentPlayer.setText("DMR:"+mActivity.mPlayer.getFriendlyName());
		}
	}

	protected void onDestroy() {
		// Cleared only if this instance is still the registered listener, so a newer activity that
		// registered itself is left alone.
		if (UPnPService.sDeviceListener == this)
			UPnPService.sDeviceListener = null;
		mPool.shutdownNow();
		shakeDetector.stop();
		// Unsubscribes from the current renderer on a worker thread. The service is stopped only
		// when auto-start is disabled; otherwise it keeps running after the activity is gone.
		setPlayer(null);
		if (PersistStore.BoolSetting.DISABLE_AUTO_START.getSetting(this)) {
			stopService(new Intent(this, UPnPService.class));
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		int id = v.getId();
		// The pause control sends stop to the renderer and ignores any failure; the icon changes
		// only after a later poll reports STOPPED.
		if (id == R.id.control_pause) {
			if (mPlayer != null) {
				new Thread() {
					public void run() {
						try {
							UPnPService.mControlPoint.stop(mPlayer);
						} catch (Exception e) {
						}
					}
				}.start();
			}
		} else if (id == R.id.node_info) {
			showNodeInfo(v);
		}
	}

	/**
	 * Works only when the view's tag is a ContentNode, and lists each property as a bold name and
	 * its value. The previous toast is cancelled, so repeated taps replace it instead of queuing
	 * behind it.
	 */
	private void showNodeInfo(View v) {
		if (v.getTag() instanceof ContentNode) {
			ContentNode node = (ContentNode) v.getTag();
			int count = node.getNProperties();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				ContentProperty attr = node.getProperty(i);
				sb.append(String.format("<b>%s</b>: %s<br/>", attr.getName(),
						attr.getValue()));
			}
			if (mToast != null)
				mToast.cancel();
			mToast = Toast
					.makeText(this, Html.fromHtml(sb.toString()),
							Toast.LENGTH_LONG);
			mToast.show();
		}
	}

	public void onSearchDevices(View v) {
		new Thread() {
			public void run() {
				// Expired devices are dropped before a new root-device search, all off the UI
				// thread because both touch the network.
				UPnPService.mControlPoint.removeExpiredDevices();
				UPnPService.mControlPoint.search("upnp:rootdevice");
			};
		}.start();
	}

	/**
	 * mPlayer changes at once on the caller's thread, but the worker reads mPlayer when it runs,
	 * so after two quick changes it subscribes the newest renderer. Choosing the current renderer
	 * again unsubscribes it, then subscribes it again.
	 */
	public void setPlayer(Device player) {
		final Device old = mPlayer;
		mPlayer = player;
		new Thread() {
            public void run() {
                if (old != null)
                    UPnPService.mControlPoint.unsubscribe(old);
                if (mPlayer != null)
                    UPnPService.mControlPoint.subscribe(mPlayer
                            .getService("urn:schemas-upnp-org:service:AVTransport:1"));
            };
        }.start();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void deviceAdded(Device device) {
		// Only the server list is refreshed here; renderers are read when the chooser opens.
		mDeviceListFragment
				.setDeviceList(UPnPService.mControlPoint.getServerDeviceList());
	}

	@Override
	public void deviceRemoved(Device device) {
		mDeviceListFragment
				.setDeviceList(UPnPService.mControlPoint.getServerDeviceList());
	}

	public void playNext() {
	    // Advances only while a remote renderer plays. With a folder of 5 children at position 4,
	    // 4 + 1 < 5 fails and nothing happens.
	    if (mPlayer != null && mMRPlaying) {
	        if (playingFolder != null && playingPosition + 1 < playingFolder.getNNodes()
	                && playingFolder.getNode(playingPosition + 1) instanceof ItemNode) {
	            playingPosition ++;
	            // Only an ItemNode child is played. A container child stops the advance.
	            play((ItemNode)playingFolder.getNode(playingPosition),
	                    PlayEntry.getChildList(playingFolder), playingPosition);
	        }
	    }
	}

    /**
     * Last reported remote state. The duration and position come from Util.parseMediaTime, and -1
     * is treated as unparsable.
     */
    boolean mMRPlaying = false;
    int mMRDuration;
    int mMRPosition;

	/**
	 * Runs one ActionTask on mPool and handles its result in onPostExecute. A null result, from no
	 * renderer or a failed query, is dropped.
	 */
	class MRStatusUpdater extends
			AsyncTask<ActionTask, Void, Action> {

		@Override
		protected Action doInBackground(ActionTask... params) {

			return params[0].doAction();
		}

		@Override
		protected void onPostExecute(Action result) {
			String name;
			if (result == null)
				return;
			name = result.getName();
			Logger.d(result.getService().getDevice().getUDN());
			// Ignore results coming from a renderer other than the selected one
			if (mPlayer == null || !result.getService().getDevice().getUDN().equals(mPlayer.getUDN()))
			    return;
			Logger.d(name);
			// Any state other than STOPPED, such as PAUSED_PLAYBACK or TRANSITIONING, counts as
			// playing, which keeps the polling loop alive.
			if ("GetTransportInfo".equals(name)) {
				String state = result.getArgument("CurrentTransportState")
						.getValue();
				if ("STOPPED".equals(state)) {
					updateState(false);
				} else {
					updateState(true);
				}
			} else if ("GetPositionInfo".equals(name)) {
				String duration = result.getArgument("TrackDuration")
						.getValue();
				String position = result.getArgumentValue("RelTime");
				updateMRProgress(duration, position);
			} else if ("GetMediaInfo".equals(name)) {

			}
		}

	}

	/**
	 * One control-point query, deferred so it runs on the executor and not on the UI thread.
	 */
	interface ActionTask {
		public Action doAction();
	}

	ActionTask updateState = new ActionTask() {
		public Action doAction() {
			// Returns null when no renderer is selected, which onPostExecute ignores.
			if (mPlayer != null)
				return UPnPService.mControlPoint.getTransportInfo(mPlayer);
			return null;
		}
	};

	ActionTask updatePosition = new ActionTask() {
		public Action doAction() {
			if (mPlayer != null)
				return UPnPService.mControlPoint.getPositionInfo(mPlayer);
			return null;
		}
	};

	/**
	 * Each call with true posts one poll after 2000 ms that queues both queries. A
	 * GetTransportInfo reply calls updateState again, so polling repeats about every two seconds
	 * until STOPPED arrives, no renderer is selected, or mPool is shut down. The control bar is
	 * hidden whenever the renderer is not playing.
	 */
	public void updateState(boolean playing) {
	    if (playing) {
	        shakeDetector.start((SensorManager) getSystemService(Context.SENSOR_SERVICE));
	    } else {
	        shakeDetector.stop();
	    }
	    mMRPlaying = playing;
        ImageView iv = (ImageView) findViewById(R.id.control_pause);
        iv.setImageResource(mMRPlaying ? R.drawable.dlna_sl_pause : R.drawable.dlna_sl_play);
        if (mMRPlaying) {
            iv.postDelayed(new Runnable() {
                public void run() {
                    if (mPool.isShutdown())
                        return;
                    new MRStatusUpdater().executeOnExecutor(mPool,
                    		updateState);
                    
                    new MRStatusUpdater().executeOnExecutor(mPool,
                    		updatePosition);
                }
            }, 2000);
        }
        ((View) iv.getParent()).setVisibility(mMRPlaying ? View.VISIBLE
                : View.GONE);
	}
    
	/**
	 * The max is set before the progress, so a position past the old max is not clamped. If either
	 * value fails to parse, or nothing is playing, the bar returns to 0 and both labels are
	 * cleared.
	 */
	public void updateMRProgress(String duration, String position) {
	    
	    mMRDuration = Util.parseMediaTime(duration);
	    mMRPosition = Util.parseMediaTime(position);
	    
        SeekBar sb = (SeekBar) findViewById(R.id.control_seek);
	    if (mMRPlaying && mMRDuration != -1 && mMRPosition != -1) {
    	    sb.setMax(mMRDuration);
    	    sb.setProgress(mMRPosition);
	    } else {
    	    sb.setProgress(0);
	    }
	    TextView tv = (TextView) findViewById(R.id.control_duration);
	    tv.setText((mMRPlaying && mMRDuration != -1 ? duration : ""));
        tv = (TextView) findViewById(R.id.control_time);
        tv.setText((mMRPlaying && mMRPosition != -1 ? position : ""));
    }
}
