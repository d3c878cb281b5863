/*
 * Requests an in-read video ad, follows any chain of VAST wrapper URLs, then plays the media file
 * in a view placed in a plain container, a ListView or a RecyclerView. loadAd sends the first
 * request with inlineCallback, which reads the JSON reply and its embedded VAST; every later
 * wrapper fetch goes through wrapperCallback. Once a non-VPAID media file is found, startVideoAd
 * prepares an InReadMediaPlayer and stores it with the VastAd, request and listener in an
 * AdSessionStore entry keyed by txId. VideoMediaListener then links that player, the TextureView
 * surface and on-screen visibility: playback starts once half the ad view is visible and pauses
 * below that. While AdSessionStore holds the activity-activated key, many player steps are skipped
 * and loadAd reuses that session's txId and VastAd instead of requesting again.
 */
package com.pelvarix.ads;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.vpon.adapter.AbsRecyclerAdapter;
import com.vpon.view.ViewCandidate;

import h.h0;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import k.d_2;
import k.f_2;
import k.t;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvarix.AdHttpClient;
import pelvarix.AdSessionStore;
import pelvarix.AdStatusListener;
import pelvarix.ConfigLoader;
import pelvarix.ContextManager;
import pelvarix.ContextTracker;
import pelvarix.DeviceUtils;
import pelvarix.ErrorReporter;
import pelvarix.InReadComponents;
import pelvarix.InReadListAdapter;
import pelvarix.InReadMediaPlayer;
import pelvarix.ResourceHelper;
import pelvarix.SdkLog;
import pelvarix.VastAd;
import pelvarix.VastParser;

public class PelvarixInReadAd implements PelvarixAd {

	/**
	 * Held weakly; several methods check get() for null or a finishing activity before using it
	 * for views.
	 */
	private WeakReference<Activity> activityRef;
	private String adUnitId;
	/**
	 * Static, so the value written by the latest handle*Container call is shared by every
	 * instance; only a value of 1 makes onPrepared and onSurfaceTextureAvailable run their own
	 * visibility check.
	 */
	private static int containerType = 1; // 1 for general, 2 for list, 3 for recyclerView
	private PelvarixAdRequest adRequest = null;
	private PelvarixAdListener adListener = null;
	private ViewGroup container = null;
	/**
	 * One object serves as the player, surface texture, adapter and visibility listener, so its
	 * surface, view and duration fields are the shared playback state.
	 */
	private VideoMediaListener mediaListener = new VideoMediaListener();
	/**
	 * Built fresh in each loadAd, attached to the container by the handle*Container methods and
	 * detached again in destroyVideo.
	 */
	private InReadComponents.ScrollListener scrollListener = null;
	/**
	 * Each parse is given the current object and its result replaces this field, so wrapper count
	 * and visited URLs can carry across the wrapper chain.
	 */
	VastAd vast = new VastAd();
	/**
	 * Key of this ad's AdSessionStore entry; a new UUID per fresh loadAd, or the stored id when a
	 * session is reused.
	 */
	private String txId = null;
	/**
	 * Set when the surface texture becomes available, or at once when loadAd reuses a stored
	 * session; isReady returns it.
	 */
	private boolean ready = false;
	/**
	 * Cast to ErrorReporter and InReadComponents.StatusTracker in several places, so whatever is
	 * assigned must implement both; it comes from loadAd or from the reused session entry.
	 */
	AdStatusListener statusListener = null;


	/**
	 * Shared response handling for both requests: a subclass parses the body in checkResponse, and
	 * getRetryCallback picks the callback that handles the next wrapper fetch.
	 */
	abstract class ResponseBodyCallback implements f_2<h0> {

		/**
		 * Assigned in onResponse just before checkResponse runs, so checkResponse always sees the
		 * current body.
		 */
		protected h0 response = null;

		protected abstract f_2<h0> getRetryCallback();


		protected abstract PelvarixAdRequest.PelvarixErrorCode checkResponse();

		@Override
		public void onFailure(d_2<h0> call, Throwable error) {
			SdkLog.error("PelvarixInReadAd", "onFailure invoked!!");
			SdkLog.error("PelvarixInReadAd", "call ? " + error.getMessage());

			// Any failure here reaches the host as NETWORK_ERROR; subclasses may add their own
			// reporting after calling this.
			notifyFailed(PelvarixAdRequest.PelvarixErrorCode.NETWORK_ERROR);
		}

		@Override
		public final void onResponse(d_2<h0> call, t<h0> result) {

			// Parsing runs only when b() is 200 and a() is non-null; 204 ends as NO_FILL, and any
			// other value ends without a listener callback.
			if (result.b() == 200 && result.a() != null) {
				response = result.a();
				// A null result means the body parsed and the VAST state is ready to be judged
				// below.
				PelvarixAdRequest.PelvarixErrorCode error = checkResponse();
				if (error != null) {
					notifyFailed(error);
					return;
				}

				// Stops following wrappers when there is no wrapper URL, when it was already
				// fetched, or after five wrappers; the count is tested first, so with a count of 5
				// the load fails as NO_FILL even if a media file is present.
				if (vast.getWrapperUrl() == null || vast.isWrapperVisited(vast.getWrapperUrl())
						|| vast.getWrapperCount() >= 5) {
					if (vast.getWrapperCount() >= 5) {
						notifyFailed(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
						if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.WRAPPER_LIMIT_REACHED);
					} else if (vast.getMediaFile() != null && vast.getMediaFile()
																.getUrl() != null) {
						// A VPAID media file is never played; it ends as NO_FILL with a VPAID
						// error report.
						if (!vast.getMediaFile()
								.isVpaid()) {
							SdkLog.debug("PelvarixInReadAd", "vast.media : " + vast.getMediaFile()
																	.getUrl()
							);
							startVideoAd(vast);
						} else {
							notifyFailed(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
							if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.GENERAL_VPAID_ERROR);
						}
					} else {
						notifyFailed(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
						if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.MEDIA_FILE_NOT_FOUND);
					}
				} else {
					SdkLog.info("PelvarixInReadAd", "vast.wrap : " + vast.getWrapperUrl()
					);
					// Marking the URL before fetching means that if a later wrapper points back to
					// it, isWrapperVisited is true and the chain ends in the branch above.
					vast.addVisitedWrapper(vast.getWrapperUrl());
					AdHttpClient adReq = new AdHttpClient();
					try {
						// inlineCallback hands back wrapperCallback and wrapperCallback hands back
						// itself, so every fetch after the first is handled by wrapperCallback.
						adReq.requestWrapper(activityRef.get(), vast.getWrapperUrl(), getRetryCallback());
					}
					catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
						SdkLog.info("PelvarixInReadAd", e.getLocalizedMessage(), e);
						notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
					}
				}
			} else if (result.b() == 204) {
				notifyFailed(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
			}
		}
	}

	/**
	 * Handles wrapper fetches: the body is read as a VAST XML stream and merged into vast.
	 */
	f_2<h0> wrapperCallback = new ResponseBodyCallback() {

		@Override
		protected PelvarixAdRequest.PelvarixErrorCode checkResponse() {
			if (response != null) {
				InputStream in = response.a();
				VastParser parser = new VastParser(in);
				try {

					vast = parser.parse(vast);


					SdkLog.info("PelvarixInReadAd", "wrapper tried counts : " + vast.getWrapperCount()
					);
				}
				catch (IOException e) {
					if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.GENERAL_WRAPPER_ERROR);
					// A parse failure reports a wrapper error and ends the load as NO_FILL.
					return PelvarixAdRequest.PelvarixErrorCode.NO_FILL;
				}
			}

			// True only when there is a wrapper URL not yet fetched, meaning another hop is still
			// possible.
			boolean isWrapper = (vast.getWrapperUrl() != null
									&& !vast.isWrapperVisited(vast.getWrapperUrl()));

			SdkLog.debug("PelvarixInReadAd", "isWrapper ? " + isWrapper);
			SdkLog.debug("PelvarixInReadAd", "vast is inLine within ? " + vast.hasInline());

			// Fails when the document neither leads to a new wrapper nor contains an inline ad.
			if (!isWrapper && !(vast.hasInline())) {
				if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.NO_AD_RESPONSE_AFTER_WRAPPERS);
				return PelvarixAdRequest.PelvarixErrorCode.NO_FILL;
			}
			return null;
		}

		@Override
		protected f_2<h0> getRetryCallback() {
			return this;
		}

		@Override
		public void onFailure(d_2<h0> call, Throwable error) {
			// The base class already reports NETWORK_ERROR to the host; a socket timeout
			// additionally reports a wrapper timeout to the status listener.
			super.onFailure(call, error);

			if (error instanceof SocketTimeoutException && statusListener != null) {
				((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.WRAPPER_TIMEOUT);
			}
		}
	};

	/**
	 * Handles the first request, whose body is JSON with "status", "errorMessage" and an "ads"
	 * array carrying the VAST XML as "content".
	 */
	private f_2<h0> inlineCallback = new ResponseBodyCallback() {


		@Override
		protected PelvarixAdRequest.PelvarixErrorCode checkResponse() {
			if (response != null) {
				try {
					String responseStr = response.k();
					SdkLog.info("PelvarixInReadAd", "responseStr : " + responseStr
					);
					JSONObject obj = new JSONObject(responseStr);
					// getString throws JSONException when a key is absent, so both keys are
					// required and a missing one ends as INTERNAL_ERROR.
					String responseStatus = obj.getString("status");
					String errorMessage = obj.getString("errorMessage");
					if (!("ok".equals(responseStatus))) {
						// Only logged; the literal text null is skipped like an empty message.
						if (errorMessage != null && !errorMessage.isEmpty() && !"null".equals(errorMessage)) {
							SdkLog.info("PelvarixInReadAd", "errorMessage : " + errorMessage
							);
						}
						// A "no_bid" status counts as no fill; any other status that is not "ok"
						// counts as an internal error.
						if ("no_bid".equals(responseStatus)) {
							return PelvarixAdRequest.PelvarixErrorCode.NO_FILL;
						} else {
							return PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR;
						}
					} else {
						JSONArray ads = obj.getJSONArray("ads");

						// Only the first ad is used. An empty array leaves vast untouched and
						// returns null, so onResponse judges the ad from whatever vast already
						// holds.
						if (ads.length() > 0) {
							JSONObject firstObj = ads.getJSONObject(0);
							String xml = firstObj.getString("content");
							VastParser parser = new VastParser(xml);

							vast = parser.parse(vast);

						}
					}
				}
				catch (IOException | JSONException e) {
					SdkLog.debug("PelvarixInReadAd", e.getMessage(), e);
					return PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR;
				}
			}
			return null;
		}

		@Override
		protected f_2<h0> getRetryCallback() {
			return wrapperCallback;
		}
	};

	/**
	 * Adapters receive this through setViewCreatedListener and call it when they create the ad
	 * view; VideoMediaListener implements it.
	 */
	public interface AdapterViewListener {
		void noticeViewCreated(ViewCandidate candidate);
	}

	/**
	 * Dispatches on the clicked view's tag, which must be a String; views with no tag are ignored.
	 */
	class ClickHandler implements View.OnClickListener {

		private ClickHandler() {}

		@Override
		public void onClick(View view) {

			if (view.getTag() != null) {
				String tag = (String) view.getTag();
				SdkLog.info("ClickHandler", "tag(" + tag + ").click invoked!!");

				switch (tag) {
					case "learnMore": //learnMore 所進來的動作
						if (statusListener != null) {
							statusListener.onLearnMoreClick();
						}
						if (adListener != null) {
							adListener.onPelvarixPresentScreen(PelvarixInReadAd.this);
						}
						break;

					case "replay": //重播鍵
						if (statusListener != null) {
							statusListener.onReplay();
						}
						if (mediaListener != null) {
							// startVideo2(1) seeks to 0 and restarts unless the player is already
							// playing.
							mediaListener.startVideo2(1);
						}
						break;
					case "audioSwitcher": //mute鍵
						InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
													.getMediaPlayer(txId);
						if (mediaPlayer != null) {
							boolean isMuted = mediaPlayer.isMuted();
							SdkLog.debug("ClickHandler", "mediaPlayer.isMuted ? " + isMuted
							);

							mediaPlayer.setMuted(!isMuted);
							// The switcher is assumed to sit two levels below the ViewCandidate,
							// whose audio icon is then updated.
							ViewCandidate candidate = (ViewCandidate) view.getParent()
																			.getParent();

							if (statusListener != null) {
								if (!isMuted) {
									statusListener.onMute();
									candidate.setAudioOn(false);
								} else {
									candidate.setAudioOn(true);
									statusListener.onUnmute();
								}
							}
						}
						break;

					case "vpon_video_content": //點擊廣告畫面，所進來的動作
						// A click on the video counts only while at least half of the ad view is
						// on screen.
						if (statusListener != null && mediaListener.getCurrentGlobalVisibility() >= 0.5) {
							statusListener.onVideoClick();
						}
						break;
				}
			}
		}

	}

	/**
	 * Receives player, surface texture, adapter and visibility callbacks; the player itself is
	 * always looked up in AdSessionStore by txId instead of being held here.
	 */
	class VideoMediaListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, AdapterViewListener, AdStatusListener.VisibilityListener {
		private ClickHandler clickHandler = new ClickHandler();
		/**
		 * Wraps the TextureView's SurfaceTexture; replaced when a new texture becomes available
		 * and released when it is destroyed.
		 */
		private Surface surface = null;
		private ViewCandidate viewCandidate = null;
		/**
		 * Height-to-width ratio from the player, used to size the ad view.
		 */
		private double aspectRatio = 1.0;
		/**
		 * Milliseconds from the player; sets the progress bar maximum and marks the end position
		 * in resume and pause logic.
		 */
		private int duration = 0;

		private VideoMediaListener() {}

		private void handleStartUI() {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "handleStartUI invoked!!");
			if (viewCandidate != null) {
				viewCandidate.showStartUI();
			}
		}

		private void handleCompleteUI() {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "handleCompleteUI invoked!!");
			if (viewCandidate != null) {
				viewCandidate.showCompleteUI();
			}
		}

		/**
		 * Posted to the view so its width is measured first. Example: width 1080, aspectRatio
		 * 0.5625 and ad height 120 give (int)607.5 + 120 = 727 px.
		 */
		private void adjustLayoutHeight() {
			if (viewCandidate != null) {
				SdkLog.info("PelvarixInReadAd.VideoMediaListener", "viewCandidate.width@prepared : " + viewCandidate.getWidth()
				);
				if (viewCandidate.getProgressBar() != null) {
					// The maximum matches the setProgress(curPos) calls in
					// onSurfaceTextureUpdated, which are in the same milliseconds.
					viewCandidate.getProgressBar()
							.setMax(duration);
				}


				viewCandidate.post(new Runnable() {
					@Override
					public void run() {
						int newHeight = (int) (viewCandidate.getWidth() * aspectRatio) + viewCandidate.getAdHeightInPixel();
						SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "newHeight : " + newHeight
						);
						viewCandidate.getLayoutParams().height = newHeight;
						viewCandidate.setLayoutParams(viewCandidate.getLayoutParams());
					}
				});
			}
		}

		private void notifyAdReceived() {
			AdSessionStore.Entry activeEnt = (AdSessionStore.Entry) AdSessionStore.getInstance()
								.get(txId);
			// Without a session entry no received callback is sent.
			if (activeEnt != null) {
				// The flag in the txId entry makes onPelvarixReceiveAd fire once per session, even
				// though onPrepared also runs when an existing session is reused.
				boolean isReceivedAd = ((activeEnt.contains("__pelvarix_ad_received")) && ((Boolean) activeEnt.get("__pelvarix_ad_received")).booleanValue());

				if (!isReceivedAd) {
					activeEnt.put("__pelvarix_ad_received", Boolean.valueOf(true));
					SdkLog.important("PelvarixInReadAd.VideoMediaListener", ">>>>> RECEIVED_AD");
					if (adListener != null) adListener.onPelvarixReceiveAd(PelvarixInReadAd.this);
				}
			}
		}

		/**
		 * Restores playback after the host resumes: reattaches the surface, restarts a paused
		 * mid-video player and syncs the audio icon.
		 */
		void resumeVideo() {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "resume invoked!!");
			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "current txId : " + txId
			);

			if (!AdSessionStore.getInstance()
					.contains("_vpon_out_stream_activity_activated")) {
				InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
											.getMediaPlayer(txId);
				if (mediaPlayer != null) {
					int currentPosition = mediaPlayer.getCurrentPosition();
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "currentPosition : " + currentPosition
					);

					duration = mediaPlayer.getDuration();
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "mediaPlayerDuration : " + duration
					);

					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "mediaPlayer.isPlaying : " + mediaPlayer.isPlaying()
					);

					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "surface is null ? " + (surface == null)
					);
					if (surface != null && surface.isValid()) {
						mediaPlayer.setSurface(surface);
						SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "surface is valid ? " + surface.isValid()
						);

						// At position 0 nothing starts; at the end it seeks to duration and shows
						// the complete UI. Example: duration 30000, paused at 12000, so the player
						// starts and onResume fires.
						if (currentPosition == 0 || currentPosition == duration) {
							if (currentPosition >= duration) {
								mediaPlayer.seekTo(duration);
								handleCompleteUI();
							}
						} else if (!(mediaPlayer.isPlaying())) {
							mediaPlayer.start();
							if (statusListener != null) statusListener.onResume();
						}

						// The audio icon is updated only while the activity is alive and not
						// finishing.
						if (PelvarixInReadAd.this.activityRef != null && PelvarixInReadAd.this.activityRef.get() != null && !PelvarixInReadAd.this.activityRef.get()
																																			.isFinishing()) {
							if (viewCandidate != null) {
								if (mediaPlayer.isMuted()) {
									viewCandidate.setAudioOn(false);
								} else {
									viewCandidate.setAudioOn(true);
								}
							}
						}
						mediaPlayer.setOnCompletionListener(this);
						mediaPlayer.setOnErrorListener(this);
						// Video clicks are wired only while the video has not completed.
						if (viewCandidate != null && viewCandidate.getTextureView() != null && !mediaPlayer.isCompleted()) {
							viewCandidate.getTextureView()
											.setOnClickListener(clickHandler);
						}
					} else {
						// Without a valid surface the resume cannot show video, so the load is
						// reported as failed.
						SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "Surface is no longer available...");
						if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.UNDEFINED_ERROR);
						notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
					}
				}
			} else {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "AdActivity is shown, skip resume here!!");
			}
		}

		/**
		 * from is 1 for a replay and 2 for a visibility gain; any other value skips both checks
		 * and starts directly. Nothing happens unless the surface is valid and the player
		 * prepared.
		 */
		void startVideo2(int from) {
			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "startVideo(" + from + ") invoked!!");
			if (AdSessionStore.getInstance()
					.contains("_vpon_out_stream_activity_activated")) {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "AdActivity is shown, skip start here!!");
			} else {
				InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
											.getMediaPlayer(txId);
				SdkLog.info("PelvarixInReadAd.VideoMediaListener", "surface is null ? " + (surface == null)
				);
				if (surface != null && surface.isValid() && mediaPlayer != null && mediaPlayer.isPrepared()) {
					SdkLog.info("PelvarixInReadAd.VideoMediaListener", "mediaPlayer.isPlaying : " + mediaPlayer.isPlaying()
					);
					SdkLog.info("PelvarixInReadAd.VideoMediaListener", "mediaPlayer.getCurrentPosition : " + mediaPlayer.getCurrentPosition()
					);
					SdkLog.info("PelvarixInReadAd.VideoMediaListener", "isCompleted ? " + mediaPlayer.isCompleted()
					);
					if (from == 1) {
						if (mediaPlayer.isPlaying()) return;
						handleStartUI();
						mediaPlayer.seekTo(0);
					} else if (from == 2) {
						// On a visibility gain a finished video keeps its complete UI instead of
						// restarting.
						if (mediaPlayer.isCompleted()) {
							handleCompleteUI();
							return;
						}
						if (mediaPlayer.isPlaying()) return;
					}
					if (viewCandidate.getTextureView() != null) {
						viewCandidate.getTextureView().setOnClickListener(clickHandler);
					}
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "mediaPlayer.isSurfaceSet(startPlayVideo) ? " + mediaPlayer.isSurfaceSet()
					);
					// The surface is attached only once; later starts reuse it.
					if (!(mediaPlayer.isSurfaceSet())) {
						mediaPlayer.setSurface(surface);
					} else {
						SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "skip setSurface"
						);
					}
					// onStart fires only before the first start, so replays and visibility
					// restarts do not repeat it.
					if (!mediaPlayer.isStarted() && statusListener != null) {
						statusListener.onStart();
					}
					mediaPlayer.start();
				} else {
					SdkLog.info("PelvarixInReadAd.VideoMediaListener", "not all ready then"
					);
				}
			}
		}

		/**
		 * Pauses only a playing player, and reports onPause only in that case.
		 */
		void pauseVideo() {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "pause invoked!!");
			if (!AdSessionStore.getInstance()
					.contains("_vpon_out_stream_activity_activated")) {
				MediaPlayer mediaPlayer = AdSessionStore.getInstance()
											.getMediaPlayer(txId);
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();

					if (statusListener != null) {
						statusListener.onPause();
					}
				}
			} else {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "AdActivity is shown, skip pause here!!"
				);
			}
		}

		/**
		 * Store cleanup runs only while no activity is active; then the whole AdSessionStore is
		 * cleared, not just this txId's entry. Listener detachment below runs in both cases.
		 */
		void destroyVideo() {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "destroy invoked!!"
			);
			if (!AdSessionStore.getInstance()
					.contains("_vpon_out_stream_activity_activated")) {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "AdActivity not activated ..... clean resources"
				);

				if (statusListener != null) {
					statusListener.onDestroy();
				}

				if (AdSessionStore.getInstance()
						.contains(txId)) {
					AdSessionStore.Entry activeEnt = (AdSessionStore.Entry) AdSessionStore.getInstance()
										.get(txId);
					InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
												.getMediaPlayer(txId);
					if (mediaPlayer != null) {
						mediaPlayer.stopPlayback();
					}

					activeEnt.clear();
				}
				AdSessionStore.getInstance()
						.clear();
			} else {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "AdActivity activated ..... do skip jobs"
				);
			}

			// The surface is released here but the field keeps its reference.
			if (surface != null) {
				surface.release();
			}

			if (viewCandidate != null) {
				if (viewCandidate.getLearnMore() != null) {
					viewCandidate.getLearnMore()
							.setOnClickListener(null);
				}
				if (viewCandidate.getReplayPanel() != null) {
					viewCandidate.getReplayPanel()
							.setOnClickListener(null);
				}
				if (viewCandidate.getLearnMorePanel() != null) {
					viewCandidate.getLearnMorePanel()
							.setOnClickListener(null);
				}
				if (viewCandidate.getAudioSwitcher() != null) {
					viewCandidate.getAudioSwitcher()
							.setOnClickListener(null);
				}
				if (viewCandidate.getTextureView() != null) {
					viewCandidate.getTextureView()
							.setSurfaceTextureListener(null);
					viewCandidate.getTextureView()
							.setOnClickListener(null);
				}
				if (viewCandidate.getViewTreeObserver() != null) {
					viewCandidate.getViewTreeObserver()
							.removeOnScrollChangedListener(scrollListener);
				}
			}
			// Each container type was given the scroll listener through a different API, so each
			// is detached through that same API.
			if (container != null) {
				if (container instanceof RecyclerView) ((RecyclerView) container).removeOnScrollListener(scrollListener);
				if (container instanceof ListView) ((ListView) container).setOnScrollListener(null);
			}
		}

		/**
		 * Runs when visibility drops below half: a playing video pauses; a finished video at
		 * position 0 gets its surface back and is moved to the end position.
		 */
		void pausePlayVideo() {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "pausePlayVideo invoked!!"
			);
			if (!AdSessionStore.getInstance()
					.contains("_vpon_out_stream_activity_activated")) {
				InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
											.getMediaPlayer(txId);
				if (mediaPlayer != null && mediaPlayer.isPrepared()) {
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "pausePlayVideo.mediaPlayer.isPlaying : " + mediaPlayer.isPlaying()
					);

					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "pausePlayVideo.mediaPlayer.getCurrentPosition : " + mediaPlayer.getCurrentPosition()
					);

					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					} else if (!(mediaPlayer.isPlaying()) && mediaPlayer.getCurrentPosition() == 0 && mediaPlayer.isCompleted()) {
						SdkLog.info("PelvarixInReadAd.VideoMediaListener", "pausePlayVideo.mediaPlayer.isCompleted ? " + mediaPlayer.isCompleted()
						);
						if (surface != null && surface.isValid()) {
							mediaPlayer.setSurface(surface);
							mediaPlayer.seekTo(duration);
						}
					}
				}
			} else {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "AdActivity is shown, skip pausePlayVideo here!!"
				);
			}
		}

		/**
		 * Returns the visible fraction of the ad view's height, or 0 with no view or no visible
		 * part. Example: height 600 with visible rect top 100 and bottom 400 gives 300 / 600 =
		 * 0.5.
		 */
		double getCurrentGlobalVisibility() {
			if (viewCandidate != null) {
				ViewGroup parentView = (ViewGroup) viewCandidate.getRootView();
				Rect globalRect = new Rect();
				viewCandidate.getLocalVisibleRect(globalRect);
				if (parentView.getChildVisibleRect(viewCandidate, globalRect, null)) {
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "getCurrentGlobalVisibility.viewCandidate.getHeight : " + viewCandidate.getHeight()
					);

					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "getCurrentGlobalVisibility.(bottom-top) : " + (globalRect.bottom - globalRect.top)
					);

					return (double) (globalRect.bottom - globalRect.top) / viewCandidate.getHeight();
				}
			}
			return 0.0D;
		}

		@Override
		public void noticeViewCreated(ViewCandidate viewGroup) {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "noticeAdapterViewCreated invoked!!"
			);
			viewCandidate = viewGroup;
			if (viewCandidate != null) {
				viewCandidate.getLayoutParams().height = 1;
				viewCandidate.setLayoutParams(viewCandidate.getLayoutParams());

				viewCandidate.getTextureView().setSurfaceTextureListener(this);
				viewCandidate.getAudioSwitcher().setOnClickListener(clickHandler);
				viewCandidate.getLearnMore().setOnClickListener(clickHandler);
				viewCandidate.getReplayPanel().setOnClickListener(clickHandler);
				viewCandidate.getLearnMorePanel().setOnClickListener(clickHandler);

				InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
						.getMediaPlayer(txId);
				if (mediaPlayer != null && mediaPlayer.isPrepared()) {
					adjustLayoutHeight();
				}
			} else {
				SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "viewCandidate is null "
				);
			}
		}


		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "onBufferingUpdate(" + percent + ") invoked!!"
			);
			if (statusListener != null) {
				if (percent == 100) {
					statusListener.onBufferingComplete();
				} else {
					statusListener.onBuffering();
				}
			}
		}


		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {


			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "onCompletion invoked!!"
			);
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "mediaPlayer.currentPosition : " + mediaPlayer.getCurrentPosition()
			);

			InReadMediaPlayer mediaPlayer2 = (InReadMediaPlayer) mediaPlayer;
			if (mediaPlayer2.isPrepared()) {
				if (statusListener != null) statusListener.onComplete();

				handleCompleteUI();
			}
		}

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int whatError, int extra) {
			SdkLog.error("PelvarixInReadAd.VideoMediaListener", "onError(" + whatError + "/" + extra + ") invoked!!"
			);
			notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
			if (statusListener != null) {
				statusListener.onPlayerError(whatError);
			}
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "onPrepared invoked!!"
			);

			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "*** mediaPlayer.getDuration : " + mediaPlayer.getDuration()
			);
			this.duration = mediaPlayer.getDuration();
			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "*** mediaPlayer.getCurrentPosition : " + mediaPlayer.getCurrentPosition()
			);

			InReadMediaPlayer mediaPlayer2 = (InReadMediaPlayer) mediaPlayer;


			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "isCompleted ? " + mediaPlayer2.isCompleted()
			);
			aspectRatio = mediaPlayer2.getAspectRatio();

			adjustLayoutHeight();

			// While the activity is active, the player's completion and error listeners are left
			// as they are.
			if (!(AdSessionStore.getInstance()
					.contains("_vpon_out_stream_activity_activated"))) {
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			}
			notifyAdReceived();

			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "parent_layout_mode : " + containerType
			);

			//看gen inread 有沒有在點到播影片的viewport裡面
			if (containerType == 1) {
				SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "check if were visible when mediaplayer is prepared"
				);
				onVisibilityChange(getCurrentGlobalVisibility());
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", ">>>>>onSurfaceTextureAvailable(" + width + "/" + height + ") invoked!!"
			);
			if (surface != null) surface.release();

			surface = new Surface(surfaceTexture);

			InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
										.getMediaPlayer(txId);
			// The surface is attached only to a prepared player that is not playing, and not while
			// the activity is active.
			if (mediaPlayer != null && mediaPlayer.isPrepared()) {
				if (!mediaPlayer.isPlaying()) {
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "mediaPlayer.isSurfaceSet(onSurfaceTextureAvailable) ? " + mediaPlayer.isSurfaceSet()
					);
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "isActivityActivated ? " + AdSessionStore.getInstance()
							.contains("_vpon_out_stream_activity_activated")
					);
					if (!AdSessionStore.getInstance()
							.contains("_vpon_out_stream_activity_activated")) {
						mediaPlayer.setSurface(surface);
					}
				}
			}
			// The ad counts as ready once a surface exists, even if the player is not prepared
			// yet.
			ready = true;

			if (containerType == 1) {
				SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "check if were visible when surface available"
				);
				onVisibilityChange(getCurrentGlobalVisibility());
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", ">>>>>onSurfaceTextureDestroyed invoked!!"
			);

			InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
										.getMediaPlayer(txId);
			if (mediaPlayer != null) {
				if (!AdSessionStore.getInstance()
						.contains("_vpon_out_stream_activity_activated")) {
					// The player is paused and loses its surface here; the activity, when active,
					// keeps its own.
					mediaPlayer.pause();
					mediaPlayer.setSurface(null);
				} else {
					SdkLog.warn("PelvarixInReadAd.VideoMediaListener", "isSurfaceSet(onSurfaceTextureDestroyed) ? " + mediaPlayer.isSurfaceSet()
					);
				}
			}

			if (surface != null) {
				surface.release();
				surface = null;
			}
			if (surfaceTexture != null) {
				surfaceTexture.release();
			}
			return false;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			SdkLog.debug("PelvarixInReadAd.VideoMediaListener", "onSurfaceTextureSizeChanged(" + width + "/" + height + ") invoked!!"
			);
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			if (this.surface == null) {
				this.surface = new Surface(surface);
			}
			if (viewCandidate != null) {
				MediaPlayer mediaPlayer = AdSessionStore.getInstance()
											.getMediaPlayer(txId);
				if (mediaPlayer != null) {
					int curPos = mediaPlayer.getCurrentPosition();
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", ">>mediaPlayer.currentPosition : " + curPos
					);
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", ">>mediaPlayer.duration : " + duration
					);
					SdkLog.debug("PelvarixInReadAd.VideoMediaListener", ">>mediaPlayer.isPlaying ? " + mediaPlayer.isPlaying());

					if (viewCandidate.getProgressBar() != null) {
						viewCandidate.getProgressBar()
								.setProgress(curPos);
					}

					// The learn-more button appears once playback passes 3000 ms; for example at
					// curPos 3200 while playing it becomes visible.
					if (viewCandidate.getLearnMore() != null && (viewCandidate.getLearnMore()
							.getVisibility() != View.VISIBLE) && mediaPlayer.isPlaying() && curPos > 3000) {
						viewCandidate.getLearnMore()
								.setVisibility(View.VISIBLE);
					}
					// Positions are reported only while playing and before the end.
					if (statusListener != null && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() < duration) {
						statusListener.updatePosition(mediaPlayer.getCurrentPosition());
					}
				}
			}
		}

		@Override
		public void onVisibilityChange(double visibility) {
			SdkLog.info("PelvarixInReadAd.VideoMediaListener", "onVisibilityChange(" + visibility + ") invoked!!"
			);
			if (visibility >= 0.5D) {
				startVideo2(2);
			} else {
				pausePlayVideo();
			}
		}
	}

	/**
	 * Only stores arguments; nothing is requested until loadAd.
	 */
	public PelvarixInReadAd(Activity activity, String adUnitId) {
		activityRef = new WeakReference<>(activity);
		this.adUnitId = adUnitId;
	}


	/**
	 * For a fresh session, creates the player and session entry and prepares asynchronously; for a
	 * reused session, replays onPrepared on the stored player. Both paths then place the ad in the
	 * container and start viewability tracking.
	 */
	private void startVideoAd(VastAd vast) {
		if (!(AdSessionStore.getInstance()
				.contains("_vpon_out_stream_activity_activated"))) {
			// Seeds the status tracker's position with the VAST duration converted to
			// milliseconds.
			if(statusListener != null) ((InReadComponents.StatusTracker)statusListener).updatePosition((int)vast.toMillis(vast.getDuration()));
			InReadMediaPlayer mediaPlayer = new InReadMediaPlayer();

			AdSessionStore.Entry activeEnt = AdSessionStore.getInstance()
								.new Entry();
			activeEnt.put("_vpon_in_read_media_player", mediaPlayer);
			activeEnt.put("_vpon_in_read_vast-", vast);
			activeEnt.put("_vpon_in_read_ad_request", adRequest);
			// The host listener and this object are stored in the entry only when a listener was
			// set.
			if (adListener != null) {
				activeEnt.put("_vpon_pelvarix_ad_listener", adListener);
				activeEnt.put("_pelvarix_ad_", this);
			}
			AdSessionStore.getInstance()
					.put(txId, activeEnt);

			try {
				mediaPlayer.setDataSource(vast.getMediaFile()
						.getUrl());
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(mediaListener);
				mediaPlayer.setOnErrorListener(mediaListener);
				mediaPlayer.setOnBufferingUpdateListener(mediaListener);
			}
			catch (IOException e) {
				SdkLog.debug("PelvarixInReadAd", e.getMessage(), e);
				if(statusListener != null) ((ErrorReporter)statusListener).reportError(VastAd.ErrorCode.GENERAL_LINEAR_ERROR);
				notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
				return;
			}
		} else {
			// The reused session's entry is expected to exist under txId; its own status listener,
			// when present, replaces the current one.
			InReadMediaPlayer mediaPlayer = AdSessionStore.getInstance()
										.getMediaPlayer(txId);
			mediaListener.onPrepared(mediaPlayer);
			AdSessionStore.Entry ae = (AdSessionStore.Entry) AdSessionStore.getInstance()
						.get(txId);
			if (ae.contains("_vpon_out_stream_status_listener")) {
				statusListener = (AdStatusListener) ae.get("_vpon_out_stream_status_listener");
			}
		}
		// The container type decides how the ad view is created; a null container goes to
		// handleGeneralContainer, which then does nothing.
		container = adRequest.getContainer();
		if(container instanceof ListView) handleListContainer();
		else if(container instanceof RecyclerView) handleRecyclerContainer();
		else handleGeneralContainer();

		if (statusListener != null) {
			InReadComponents.StatusTracker adStatus = (InReadComponents.StatusTracker) statusListener;
			// Viewability runs only when the VAST has verification data and the tracker has a
			// session; prepare, registerAdView and start are called in that order.
			if ((vast.getVerification() != null) && (adStatus.getViewabilitySession() != null)) {
				InReadComponents.StatusTracker.ViewabilitySession views = (InReadComponents.StatusTracker.ViewabilitySession) adStatus.getViewabilitySession();


				views.setVendorKey(vast.getVerification()
							.getVendorKey());
				views.addVerificationInfo(vast.getVerification()
								.getResourceUrl());
				views.addVerificationInfo(vast.getVerification()
								.getParameters());

				if (views.isAvailable()) {
					views.prepare();
					views.registerAdView(container);
					views.start();
				}
			}
		}
	}

	/**
	 * Inflates the layout found by name, sized full width (-1) and 1 px high until the video is
	 * prepared, and appends it to the container.
	 */
	private void handleGeneralContainer() {
		SdkLog.info("PelvarixInReadAd", "handleGeneralContainer invoked!!"
		);
		containerType = 1;
		if (container != null && activityRef != null && activityRef.get() != null && !activityRef.get()
																								.isFinishing()) {
			LayoutInflater layoutInflater = LayoutInflater.from(activityRef.get());
			int layoutId = ResourceHelper.getResourceId(activityRef.get(), "layout", "vpon_inread_ad_container");
			ViewCandidate viewCandidate = (ViewCandidate) layoutInflater.inflate(layoutId, container, false);

			viewCandidate.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
			viewCandidate.setBackgroundColor(0);
			container.addView(viewCandidate);
			mediaListener.noticeViewCreated(viewCandidate);

			if (scrollListener != null) {
				// A plain container has no list scroll callbacks, so scrolling is watched through
				// the view tree instead.
				viewCandidate.getViewTreeObserver()
						.addOnScrollChangedListener(scrollListener);
			}
		}
	}

	private void handleRecyclerContainer() throws IllegalStateException{
		SdkLog.info("PelvarixInReadAd", "handleRecyclerContainer invoked!!"
		);
		containerType = 3;
		// -999 marks an unset ad position; list and recycler containers need one to place the ad
		// row.
		if (adRequest.getAdPosition() == -999)
			throw new IllegalStateException("ad position has not been set, please contact tech-support");

		if (container != null) {
			RecyclerView thisRecyclerView = (RecyclerView) container;
			// The recycler adapter must be an AbsRecyclerAdapter because it receives the ad
			// position and creates the ad view.
			if (!(thisRecyclerView.getAdapter() instanceof AbsRecyclerAdapter))
				throw new IllegalStateException("the adapter must inherit from AbsRecyclerAdapter, please contact tech-support");

			((AbsRecyclerAdapter) thisRecyclerView.getAdapter()).setAdPosition(adRequest);
			((AbsRecyclerAdapter) thisRecyclerView.getAdapter()).setViewCreatedListener(mediaListener);
			if(scrollListener != null) thisRecyclerView.addOnScrollListener(scrollListener);
		}
	}

	private void handleListContainer() {
		SdkLog.info("PelvarixInReadAd", "handleListContainer invoked!!"
		);
		containerType = 2;
		if (adRequest.getAdPosition() == -999)
			throw new IllegalStateException("ad position has not been set, please contact tech-support");
		if (container != null) {
			// Replaces whatever adapter the ListView had with one built from the request.
			InReadListAdapter adapter = new InReadListAdapter(adRequest);

			adapter.setViewCreatedListener(mediaListener);

			ListView listview = (ListView) container;
			listview.setAdapter(adapter);
			// setOnScrollListener replaces any scroll listener already on the ListView.
			if (scrollListener != null) listview.setOnScrollListener(scrollListener);
		}
	}

	/**
	 * Logs and forwards the error; it does nothing more once the listener is null.
	 */
	private void notifyFailed(PelvarixAdRequest.PelvarixErrorCode error) {
		SdkLog.important("PelvarixInReadAd", ">>>>> " + error);
		if (adListener != null) adListener.onPelvarixFailedToReceiveAd(this, error);
	}

	/**
	 * Clears the host listener before the cleanup, then releases ContextManager and ContextTracker
	 * while the activity is still reachable.
	 */
	public void destroy() {
		SdkLog.important("PelvarixInReadAd", "destroy invoked!!"
		);
		adListener = null;
		mediaListener.destroyVideo();
		if(activityRef != null && activityRef.get() != null) {
			ContextManager.getInstance(activityRef.get()).release();
			ContextTracker.getInstance(activityRef.get()).release();
		}
	}

	@Override
	@Deprecated
	public void stopLoading() { }

	@Override
	public boolean isReady() {
		return ready;

	}


	@Override
	public void loadAd(PelvarixAdRequest request) {
		scrollListener = new InReadComponents().new ScrollListener(mediaListener, request);

		if (AdSessionStore.getInstance().contains("_vpon_out_stream_activity_activated")) {
			// The activity key maps to the txId of the session being reused.
			txId = (String)AdSessionStore.getInstance().get("_vpon_out_stream_activity_activated");
			SdkLog.debug("PelvarixInReadAd", "loadAd.2.current txId is : " + txId);
			AdSessionStore.Entry entry = (AdSessionStore.Entry) AdSessionStore.getInstance().get(txId);
			vast = (VastAd) entry.get("_vpon_in_read_vast-");
			adRequest = request;
			ready = true;
			startVideoAd(vast);
			return;
		}

		SdkLog.info("PelvarixInReadAd", "loadAd invoked!!");
		SdkLog.debug("PelvarixInReadAd", "loadAd.txId : " + txId);
		txId = UUID.randomUUID().toString();

		SdkLog.debug("PelvarixInReadAd", "loadAd.1.current txId is : " + txId);
		// vast receives an id only when it has none, so a later load on this object keeps the
		// first id in vast while txId changes.
		if(vast != null && vast.getTxId() == null) vast.setTxId(txId);

		// The tracker is built before the checks below, so it is created even when the load then
		// fails.
		statusListener = new InReadComponents().new StatusTracker(activityRef.get(), vast, adUnitId);
		adRequest = request;

		// A missing activity or an empty ad unit id ends as INVALID_REQUEST before any network
		// work.
		if(null == activityRef || null == activityRef.get() || null == adUnitId || adUnitId.isEmpty())
		{
			SdkLog.warn("PelvarixInReadAd", "loadAd fail due to mActivity is null...");

			this.notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST);
			return;
		}

		if (!(DeviceUtils.isRequestAllowed(activityRef.get()))) {
			notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST);
			return;
		}

		// Config loading runs on its own thread and logs its errors; the ad request below does not
		// wait for it.
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ConfigLoader.getInstance().load(activityRef.get());
				}catch(Exception e){
					SdkLog.info("PelvarixInReadAd", e.getMessage(), e);
				}
			}
		});
		thr.start();

		AdHttpClient adReq = new AdHttpClient();
		try {
			// Sent with inlineCallback, which begins the response and wrapper chain.
			adReq.requestAd(activityRef.get(), "https://api-ssp.pelvarix.com/mob", adUnitId, inlineCallback);
		}
		catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
			SdkLog.info("PelvarixInReadAd", e.getMessage(), e);
			notifyFailed(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
		}
	}

	@Override
	public void setAdListener(PelvarixAdListener listener) {
		// A null listener is ignored, so only destroy clears the listener.
		if (listener != null) adListener = listener;
	}

	/**
	 * Forwards to the media listener, which acts only on a playing player.
	 */
	public void pause() {
		SdkLog.important("PelvarixInReadAd", "pause invoked!!");
		mediaListener.pauseVideo();
	}

	/**
	 * Forwards to the media listener, which restores playback only when a valid surface exists.
	 */
	public void resume() {
		SdkLog.important("PelvarixInReadAd", "resume invoked!!");
		mediaListener.resumeVideo();
	}

}
