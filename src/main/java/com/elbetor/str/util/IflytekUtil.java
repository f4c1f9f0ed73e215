/*
 * Wraps the iFlytek speech SDK for free dictation, cloud-grammar recognition and spoken replies,
 * plus a keyword matcher that turns text into a command label. The constructor registers the SDK
 * utility with the context. SpeekWright starts a dictation session whose listener appends each
 * parsed chunk to userSay and sets end on the last chunk or on an error, so callers poll getEnd,
 * read getUserSay and clear the flag with setEnd. grammar() builds a grammar whose build callback
 * starts a second recognizer. SpeekSaying makes a fresh synthesizer for each phrase, and Answer
 * works on any string, such as userSay.
 */
package com.elbetor.str.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.List;

public class IflytekUtil
{
	/**
	 * Context given to the constructor; every recognizer and synthesizer here is created from it.
	 */
	private Context mcontext;
	/**
	 * Dictation recognizer; SpeekWright replaces it with a new one on each call.
	 */
	private SpeechRecognizer mIat;
	/**
	 * Text parsed from the most recent result chunk only; userSay holds the whole utterance.
	 */
	private String result = null;
	public List<String> resultList;
	/**
	 * Dictation text joined over all chunks of the current session; null until the first chunk
	 * arrives, and reset to null by SpeekWright.
	 */
	private String userSay;

	/**
	 * The SDK utility must exist before any recognizer or synthesizer is created, so this
	 * constructor has to run before the other calls.
	 */
	public IflytekUtil(Context Pcontext, int flag)
	{
		this.mcontext = Pcontext;
		// 应用程序初始化
		SpeechUtility.createUtility(mcontext, "appid=YOUR_IFLYTEK_APPID");

	}

	/**
	 * Starts an asynchronous dictation session and returns at once; results arrive through
	 * mRecoListener. end and userSay are reset before listening starts, so a poller never sees the
	 * previous session's state as the new one's.
	 */
	public void SpeekWright()
	{
		mIat = SpeechRecognizer.createRecognizer(mcontext, mInitListener);
		end = false;
		userSay = null;
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, " mandarin ");
		// VAD_BOS and VAD_EOS hold the silence limits the SDK uses to end a session: 4000 before
		// speech starts and 1000 after it stops.
		mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		// ASR_AUDIO_PATH makes the SDK also write the recorded audio to this file.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
		mIat.startListening(mRecoListener);
	}

	/**
	 * Only logs whether creating the dictation recognizer succeeded.
	 */
	private InitListener mInitListener = new InitListener()// 监听
	{

		@Override
		public void onInit(int code)
		{

			if (code != ErrorCode.SUCCESS)
			{
				Log.i("tag", "初始化失败,错误码：" + code);
			} else
			{
				Log.i("tag", "初始化成功：" + code);
			}
		}
	};

	private RecognizerListener mRecoListener = new RecognizerListener()
	{

		@Override
		public void onBeginOfSpeech()
		{
			Log.i("tag", "开始录音");
		}

		@Override
		public void onEndOfSpeech()
		{
			Log.i("tag", "录音结束");
		}

		@Override
		public void onError(SpeechError error)
		{
			Log.i("tag", error.getPlainDescription(true));
			// The session is over, so pollers stop waiting; getUserSay() keeps what came before.
			end = true;
		}

		@Override
		public void onEvent(int eventType, int param1, int param2, Bundle obj)
		{

		}

		@Override
		public void onVolumeChanged(int volume)
		{

		}

		// Each call carries one chunk, and chunks are appended in arrival order, e.g. chunks "A"
		// then "B" give userSay "AB". Only the chunk flagged isLast sets end, so a poller reads
		// the full text.
		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{
			result = JsonParser.parseIatResult(results.getResultString());
			if (userSay == null)
			{
				userSay = result;
			} else
			{
				userSay = userSay + result;
			}
			if (isLast)
			{
				Log.i("tag", "录音结果：" + userSay + "  isLast= " + isLast);
				end = true;
			}
		}
	};
	/**
	 * Public completion flag shared with the callbacks: false from SpeekWright or setEnd until the
	 * last result or an error sets it true.
	 */
	public boolean end;

	public String getUserSay()
	{
		return userSay;
	}

	public boolean getEnd()
	{
		return end;
	}

	/**
	 * Clears the completion flag only; userSay keeps its text until the next SpeekWright.
	 */
	public void setEnd()
	{
		end = false;
	}

	// 语音识别
	private String grammarId;
	/**
	 * Recognizer for grammar mode, created by grammar() without an init listener and used again by
	 * the build callback.
	 */
	private SpeechRecognizer mAsr;

	/**
	 * Builds a cloud ABNF grammar; onBuildFinish starts listening with the id it receives.
	 */
	public void grammar()
	{
		// The grammar accepts one place from the first list, the connecting word, then one place
		// from the second list, so 4 × 2 = 8 phrases in all.
		mAsr = SpeechRecognizer.createRecognizer(mcontext, null);
		String mCloudGrammar = "#ABNF 1.0 UTF-8;" + "language zh-CN;" + "mode voice;" + "root $main;" + "$main = $place1  到$place2;" + "$place1 = 北京|武汉|天津|南京;" + "$place2 = 上海|合肥;";
		mAsr.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
		// This code only reports whether the build request was accepted; the grammar id arrives
		// later in onBuildFinish.
		int ret = mAsr.buildGrammar("abnf", mCloudGrammar, grammarListener);
		if (ret != ErrorCode.SUCCESS)
		{
			Log.i("tag", "语法构建失败,错误码：" + ret);
		} else
		{
			Log.i("tag", "语法构建成功");
		}

	}

	/**
	 * On a successful build, points mAsr at the cloud engine and the received grammar id, then
	 * starts listening. An empty id keeps the id stored by an earlier build on this instance,
	 * which is null if none ever arrived.
	 */
	private GrammarListener grammarListener = new GrammarListener()
	{

		@Override
		public void onBuildFinish(String grammarId, SpeechError error)
		{

			if (error == null)
			{
				if (!TextUtils.isEmpty(grammarId))
				{
					IflytekUtil.this.grammarId = grammarId;
				}
				mAsr.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
				mAsr.setParameter(SpeechConstant.CLOUD_GRAMMAR, IflytekUtil.this.grammarId);
				int ret = mAsr.startListening(mRecognizerListener);
				if (ret != ErrorCode.SUCCESS)
				{
					Log.i("tag", "语法构建失败,错误码：" + ret);
				}
			} else
			{
				Log.d("tag", "语法构建失败,错误码：" + error.getErrorCode());
			}
		}
	};

	/**
	 * Listener of the grammar session; it only logs errors, and its result callback does nothing
	 * with the recognized text.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener()
	{

		@Override
		public void onBeginOfSpeech()
		{

		}

		@Override
		public void onEndOfSpeech()
		{

		}

		@Override
		public void onError(SpeechError error)
		{
			Log.i("tag", error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int param1, int param2, Bundle obj)
		{

		}

		@Override
		public void onVolumeChanged(int volume)
		{

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{

		}

	};

	/**
	 * Label last returned by Answer.
	 */
	private String Answe_str;

	/**
	 * Creates a new synthesizer on each call and starts speaking asynchronously; completion is
	 * reported to mSynListener.
	 */
	public void SpeekSaying(String sayWhat)
	{

		SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(mcontext, mTtsInitListener);
		// 设置在线合成发音人
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
		// 设置发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiao yan");
		mTts.setParameter(SpeechConstant.SPEED, "50");
		mTts.setParameter(SpeechConstant.VOLUME, "100");
		// TTS_AUDIO_PATH makes the SDK also save the synthesized audio to this path.
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, "./sdcard/iflytek.pcm");
		mTts.startSpeaking(sayWhat, mSynListener);
	}

	private InitListener mTtsInitListener = new InitListener()
	{
		@Override
		public void onInit(int code)
		{

			if (code != ErrorCode.SUCCESS)
			{
				Log.i("tag", "初始化失败,错误码：" + code);
			} else
			{
				Log.i("tag", "初始化成功");
			}
		}
	};

	/**
	 * Only onCompleted acts, logging success or the error text.
	 */
	private SynthesizerListener mSynListener = new SynthesizerListener()
	{

		@Override
		public void onSpeakBegin()
		{

		}

		@Override
		public void onSpeakPaused()
		{

		}

		@Override
		public void onSpeakResumed()
		{

		}

		@Override
		public void onBufferProgress(int buffer, int endPos, int beginPos, String info)
		{

		}

		@Override
		public void onSpeakProgress(int progress, int beginPos, int endPos)
		{

		}

		@Override
		public void onCompleted(SpeechError error)
		{
			if (error == null)
			{
				Log.i("tag", "播放完成");
			} else if (error != null)
			{
				Log.i("tag", error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int param1, int param2, Bundle obj)
		{

		}
	};

	// 语音应对
	public String Answer(String Saying)
	{
		// Branches are tried in order and the first match wins, so "你好，放首歌" returns the greeting
		// label although it also contains "歌". Saying must not be null. The single "|" evaluates
		// every contains call but gives the same result as "||".
		if (Saying.contains("你好"))
		{
			Answe_str = "问候";

		} else if (Saying.contains("音乐") | Saying.contains("歌") | Saying.contains("歌曲"))
		{
			Answe_str = "打开音乐";
		} else if (Saying.contains("拍个照") | Saying.contains("拍照") | Saying.contains("拍张照片"))
		{
			Answe_str = "打开相机";
		} else if (Saying.contains("发短信给") | Saying.contains("发条信息"))
		{
			Answe_str = "发短信";
		} else if (Saying.contains("打电话给") | Saying.contains("呼叫"))
		{
			Answe_str = "打电话";
		} else if (Saying.contains("现在几点") | Saying.contains("现在时间"))
		{
			Answe_str = "当前时间";
		} else if (Saying.contains("几月几号") | Saying.contains("几号") | Saying.contains("星期几") | Saying.contains("周几"))
		{
			Answe_str = "当前日期";
		} else if (Saying.contains("我在哪里"))
		{
			Answe_str = "我的位置";
		} else if (Saying.contains("是谁") | Saying.contains("怎么做") | Saying.contains("怎么做") | Saying.contains("是什么"))
		{
			// Questions are refined here: "你是谁" passes the outer test through "是谁" and yields
			// "语音助手", while "天空是什么" matches neither inner test and falls through to "百度一下".
			if (Saying.contains("你是谁") | Saying.contains("你是什么") | Saying.contains("你是啥"))
			{
				Answe_str = "语音助手";
			} else if (Saying.contains("我是谁") | Saying.contains("我是什么"))
			{
				Answe_str = "我";
			} else
			{
				Answe_str = "百度一下";
			}

		} else
		{
			Answe_str = "不知道";
		}
		return Answe_str;
	}
}
