/*
 * Converts a JSON test-paper response into a TestPaperEntity tree. parse reads the envelope and,
 * only on a success status, hands the data object to parseObject. parseObject copies scalar
 * fields, then fills answers, key points, nested children (recursing through parseObject), preload
 * URL lists and the pager block. Missing fields take org.json defaults (empty string, 0, NaN)
 * instead of raising errors.
 */
package com.ixnevel.mockexam.scoring;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PagerEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PrepareLoadListEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filename:com.ixnevel.mockexam.scoring.TestPaperParser
 */
public class TestPaperParser {

	/**
	 * Returns null when the text is not valid JSON (the JSONException is printed and swallowed),
	 * when status differs from STATUS_SUCCESS, or when the data object is missing.
	 */
	public static TestPaperEntity parse(String result) {
		TestPaperEntity testPaperEntity = null;

		try {
			JSONObject object = new JSONObject(result);

			if (object.optInt("status") == BaseEntity.STATUS_SUCCESS) {
				JSONObject data = object.optJSONObject("data");

				testPaperEntity = parseObject(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return testPaperEntity;
	}

	/**
	 * Null input gives null, which parseChildren then stores for any child element that is not a
	 * JSON object.
	 */
	public static TestPaperEntity parseObject(JSONObject data) {
		if (data == null) {
			return null;
		}

		TestPaperEntity entity = new TestPaperEntity();

		entity.id = data.optString("id");
		entity.created = data.optString("created");
		entity.supid = data.optInt("supid");
		entity.level = data.optInt("level");
		entity.pid = data.optString("pid");

		entity.pagerId = data.optString("pager_id");
		entity.category = data.optInt("category");
		entity.moduleId = data.optInt("module_id");
		entity.areaType = data.optInt("area_type");
		entity.isPager = data.optInt("is_pager");

		entity.pageFlag = data.optInt("page_flag");
		entity.flag = data.optString("flag");
		entity.astring = data.optString("astring");
		entity.sense = data.optString("sense");
		entity.soundEngPieces = data.optString("sound_eng_pieces");

		entity.soundEng = data.optString("sound_eng");
		entity.pic = data.optString("pic");

		parseAnswers(entity, data);

		entity.score = data.optString("score");
		entity.explained = data.optString("explained");
		entity.stitleType = data.optInt("stitle_type");

		parseSkeyPoints(entity, data);

		// Missing time values become NaN rather than 0, because optDouble defaults to NaN.
		entity.waitTime = data.optDouble("wait_time");
		entity.answerTime = data.optDouble("answer_time");
		entity.speriodTime = data.optString("speriod_time");
		entity.playnumber = data.optInt("playnumber");
		entity.playtime = data.optDouble("playtime");
		entity.display = data.optInt("display");

		entity.engUrl = data.optString("eng_url");
		entity.soundEngUrl = data.optString("sound_eng_url");
		entity.engPiecesUrl = data.optString("eng_pieces_url");
		entity.engineText = data.optString("engine_text");
		entity.picUrl = data.optString("pic_url");
		entity.answerStr = data.optString("answerStr");
		entity.display = data.optInt("display");
		entity.categoryFlag = data.optInt("category_flag");

		// Children are parsed with this same method, so each nested object is read with the full
		// field set.
		parseChildren(entity, data);

		parsePrepareLoadList(entity, data);

		parsePager(entity, data);

		return entity;
	}


	/**
	 * An array under skey_point fills skeyPoints with text and answer pairs; any other value is
	 * read with getString into skeyPoint. When the key is absent, getString throws, the retry in
	 * the catch throws again and is ignored, so both fields stay unset.
	 */
	private static void parseSkeyPoints(TestPaperEntity entity, JSONObject data) {
		try {
			List<AnswersEntity> answersEntityList = new ArrayList<>();
			JSONArray answerJSONArray = data.optJSONArray("skey_point");
			if (answerJSONArray != null) {
				for (int i = 0; i < answerJSONArray.length(); i++) {
					// A non-object element yields null here, so the optString call throws
					// NullPointerException and the catch retries skey_point with getString;
					// skeyPoints is then left unset.
					JSONObject jsonObject = answerJSONArray.optJSONObject(i);
					AnswersEntity answersEntity = new AnswersEntity();
					String text = jsonObject.optString("text");
					String answer = jsonObject.optString("answer");
					answersEntity.text = text;
					answersEntity.answer = answer;
					answersEntityList.add(answersEntity);
				}
				entity.skeyPoints = answersEntityList;
			} else {
				entity.skeyPoint = data.getString("skey_point");
			}
		} catch (Exception e) {
			try {
				entity.skeyPoint = data.getString("skey_point");
			} catch (JSONException e1) {

			}
		}
	}

	/**
	 * answero is set to an empty list when answer is missing or is not an array, so a plain string
	 * answer is not read here. Only an exception inside the loop, such as a non-object element,
	 * makes it fall back to the string field answer.
	 */
	private static void parseAnswers(TestPaperEntity entity, JSONObject data) {
		try {
			List<AnswersEntity> answersEntityList = new ArrayList<>();
			JSONArray answerJSONArray = data.optJSONArray("answer");
			if (answerJSONArray != null) {
				for (int i = 0; i < answerJSONArray.length(); i++) {
					JSONObject jsonObject = answerJSONArray.optJSONObject(i);
					AnswersEntity answersEntity = new AnswersEntity();
					String text = jsonObject.optString("text");
					String answer = jsonObject.optString("answer");
					answersEntity.text = text;
					answersEntity.answer = answer;
					answersEntityList.add(answersEntity);
				}
			}
			entity.answero = answersEntityList;
		} catch (Exception e) {
			try {
				entity.answer =data.getString("answer");
			} catch (JSONException e1) {

			}
		}

	}

	/**
	 * child is always assigned, as an empty list when the key is absent; a non-object element adds
	 * a null entry, because parseObject returns null for it.
	 */
	private static void parseChildren(TestPaperEntity entity, JSONObject data) {
		List<TestPaperEntity> childList = new ArrayList<>();
		JSONArray child = data.optJSONArray("child");
		if (child != null) {
			for (int i = 0; i < child.length(); i++) {
				JSONObject childJSONObject = child.optJSONObject(i);
				TestPaperEntity childEntity = parseObject(childJSONObject);
				childList.add(childEntity);
			}
		}
		entity.child = childList;
	}

	/**
	 * prepareLoadList stays unset without a prepare_load_list object. When the object is present,
	 * both URL lists are always assigned, empty if their arrays are missing, and entries keep
	 * array order.
	 */
	private static void parsePrepareLoadList(TestPaperEntity entity, JSONObject data) {
		JSONObject prepareLoadListJson = data.optJSONObject("prepare_load_list");
		if (prepareLoadListJson != null) {
			PrepareLoadListEntity prepareLoadListEntity = new PrepareLoadListEntity();
			JSONArray soundEngUrlsJson = prepareLoadListJson.optJSONArray("sound_eng_urls");
			List<String> soundEngUrls = new ArrayList<>();
			if (soundEngUrlsJson != null) {
				for (int i = 0; i < soundEngUrlsJson.length(); i++) {
					String url = soundEngUrlsJson.optString(i);
					soundEngUrls.add(url);
				}
			}
			prepareLoadListEntity.soundEngUrls = soundEngUrls;
			JSONArray picUrlsJson = prepareLoadListJson.optJSONArray("pic_urls");
			List<String> picUrls = new ArrayList<>();
			if (picUrlsJson != null) {
				for (int i = 0; i < picUrlsJson.length(); i++) {
					String url = picUrlsJson.optString(i);
					picUrls.add(url);
				}
			}
			prepareLoadListEntity.picUrls = picUrls;
			entity.prepareLoadList = prepareLoadListEntity;
		}
	}

	/**
	 * pager stays unset without a pager object; inside it, missing numbers default to 0 and
	 * missing strings to empty.
	 */
	private static void parsePager(TestPaperEntity entity, JSONObject data) {
		JSONObject pagerJson = data.optJSONObject("pager");
		if (pagerJson != null) {
			PagerEntity pagerEntity = new PagerEntity();
			pagerEntity.id = pagerJson.optString("id");
			pagerEntity.createId = pagerJson.optString("create_id");
			pagerEntity.created = pagerJson.optString("created");
			pagerEntity.updateId = pagerJson.optString("update_id");
			pagerEntity.updated = pagerJson.optString("updated");

			pagerEntity.state = pagerJson.optInt("state");
			pagerEntity.category = pagerJson.optInt("category");
			pagerEntity.atype = pagerJson.optInt("atype");
			pagerEntity.stype = pagerJson.optInt("stype");
			pagerEntity.aname = pagerJson.optString("aname");

			pagerEntity.areaCode = pagerJson.optString("area_code");
			pagerEntity.partyear = pagerJson.optInt("partyear");
			pagerEntity.subject = pagerJson.optInt("subject");
			pagerEntity.period = pagerJson.optInt("period");
			pagerEntity.semester = pagerJson.optInt("semester");

			pagerEntity.memo = pagerJson.optString("memo");
			pagerEntity.download = pagerJson.optString("download");
			pagerEntity.etype = pagerJson.optInt("etype");
			pagerEntity.schoolId = pagerJson.optInt("school_id");
			pagerEntity.auditing = pagerJson.optInt("auditing");

			pagerEntity.isDel = pagerJson.optInt("is_del");
			pagerEntity.totalScore = pagerJson.optInt("total_score");
			pagerEntity.totalTime = pagerJson.optInt("total_time");
			pagerEntity.appId = pagerJson.optString("app_id");
			pagerEntity.sort = pagerJson.optInt("sort");
			entity.pager = pagerEntity;
		}
	}
}
