/*
 * Routes exam-paper work by paper id and builds list items from paper pages. markNew,
 * createFactory and translate each switch on paperTypeCode, so an id above 30001000 takes the
 * new-version path (is_new "1", SecondaryRequestFactory, translateNew) and any other numeric id
 * takes the old path. buildQuestion turns one page bean of a v1 paper into an adapter item,
 * picking the item class from the paper_type string and from whether the page is displayable. All
 * methods are static and keep no state.
 */
package com.ixnevel.mockexam.requestfactory;

import android.text.TextUtils;

import com.ixnevel.h5.utils.QueryTranslator;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EmptyItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.SelectableItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.OriginalQuestionItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EditTextItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ParagraphItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ChoiceItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperTitleItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这一层是用来解析新旧版本试卷问题的，
 * 试卷类型大于30001000的是新版本，其余是旧版本
 */
public class TestPaperHelper {

	/**
	 * Maps a paper id to 0 for old papers (up to and including 30001000) or 30001000 for new
	 * ones; callers switch on this value. Null or non-numeric input throws NumberFormatException.
	 */
	public static int paperTypeCode(String paperId) {
		return Integer.parseInt(paperId) <= 30001000 ? 0 : 30001000;
	}

	/**
	 * 标记化处理,增加一个唯一标识识别老旧版本的试卷
	 * 老版本的状态为0
	 * 新版本的状态为1
	 *
	 * @param params     平台的请求参数
	 * @param paperId 试卷 id
	 */
	public static void markNew(Map<String, String> params, String paperId) {
		// Writes is_new into the caller's map, replacing any earlier value; for example "30001001"
		// puts "1" and "30001000" puts "0".
		switch (paperTypeCode(paperId)) {
			case 30001000: {
				params.put("is_new", "1");
				break;
			}
			default: {
				params.put("is_new", "0");
				break;
			}

		}
	}

	/**
	 * A new factory is made on each call; a non-numeric paperId throws NumberFormatException from
	 * paperTypeCode before any factory is created.
	 */
	public static RequestFactory createFactory(String paperId) {

		switch (paperTypeCode(paperId)) {
			case 30001000: {
				return SecondaryRequestFactory.create(); //新版本评测
			}
			default: {
				return PrimaryRequestFactory.create(); //旧版本评测
			}
		}
	}

	/**
	 * The query is passed through unchanged to the translator matching the paper version, so the
	 * same query can give different output for an old and a new paper id.
	 */
	public static String translate(String paperId, String query) {

		switch (paperTypeCode(paperId)) {
			case 30001000: {
				return QueryTranslator.translateNew(query);
			}
			default: {
				return QueryTranslator.translateOld(query);
			}
		}


	}

	/**
	 * Returns an EmptyItem only when display is not "0" and the page has no selected options;
	 * returns null when the page qualifies but paper_type matches no case, or when a type-3 page
	 * has no options and an empty qname. paper_type must not be null, because a switch on a null
	 * String throws NullPointerException.
	 */
	public static Object buildQuestion(String paper_type, PaperPageListBean page) {
		String display = page.getDisplay();
		List<PaperPageListBean.SelectedBean> selectedList = page.getSelected();
		SelectableItem question = null;
		// A page is built when it is marked display "0" or has at least one option, whatever its
		// display value.
		if (TextUtils.equals(display, "0") || (selectedList != null && !selectedList.isEmpty())) {
			//在这个地方对不同的类型的做处理
			switch (paper_type) {
				case "9":
				case "7":
					return OriginalQuestionItem.create(page.getQname(), page.getPic());
				case "3": {//选择题

					List<PaperPageListBean.SelectedBean> selectedBeens = page.getSelected();

					String questionId = ""; //题号
					String flagManually = page.getFlag_manually();

					// Question number rules: "-1" gives no number; "0" takes flag_auto as the
					// number; any other value is used only if it parses to a positive int, so "-2"
					// or "abc" give none. For example flag_manually "0" with flag_auto "5" gives
					// "5".
					if (!TextUtils.equals(flagManually, "-1")) {
						if (TextUtils.equals(flagManually, "0")) {
							flagManually = page.getFlag_auto();
							questionId = flagManually;
						} else {
							try {
								if (Integer.parseInt(flagManually) > 0) {
									questionId = flagManually;
								}
							} catch (NumberFormatException ignored) {
							}
						}
					}

					if (selectedBeens != null && !selectedBeens.isEmpty()) {
						ChoiceEntity choiceEntity = new ChoiceEntity();
						choiceEntity.id = page.getId();
						// For example, questionId "3" and qname "Read" give "3. Read"; no questionId
						// gives a bare "Read".
						choiceEntity.title = (TextUtils.isEmpty(questionId) ? "" : questionId + ". ") + page.getQname();
						choiceEntity.display = page.getDisplay();
						ArrayList<ChoiceItemEntity> choiceItems = new ArrayList<>();
						ChoiceItemEntity itemEntity;
						// Each option becomes a ChoiceItemEntity holding only its picture and
						// title, in the same order as the selected list.
						for (PaperPageListBean.SelectedBean selectedBean : selectedBeens) {
							prefixFlag(selectedBean.getFlag());
							itemEntity = new ChoiceItemEntity();
							itemEntity.pic = selectedBean.getPic();
							itemEntity.name = selectedBean.getTitle();
							choiceItems.add(itemEntity);
						}
						choiceEntity.choiceItems = choiceItems;
						return ChoiceItem.create(choiceEntity);
					} else {

						String qname = page.getQname();
						String prefix = TextUtils.isEmpty(questionId) ? "" : (questionId + ". ");

						if (!TextUtils.isEmpty(qname)) {
							// A qname starting with "#" becomes an editable input item; any other
							// non-empty qname becomes a ParagraphItem carrying the prefixed name,
							// page id and picture.
							if (qname.startsWith("#")) {
								// 以#开头的题目用输入框
								return EditTextItem.create(prefix + qname, page.getId());
							} else if (page.getIs_audio() == 1) {
								return ParagraphItem.create(prefix + qname, page.getId(), page.getPic());
							} else {
								return ParagraphItem.create(prefix + qname, page.getId(), page.getPic());
							}
						}
					}
				}

				// Reached only when a type-3 page produced no item; control leaves the switch and
				// returns the still-null question.
				break;
				case "14":
					return PaperTitleItem.create(prefixFlag(page.getFlag()), page.getTitle(), page.getPic());
				case "4":
				case "5":
				case "6":
				case "8":
				case "10":
				case "11":
				case "12":
				case "13":
				case "15":
				case "16":
				case "17":
				case "1":
					// These types share the content layout, passing the flag prefix and the title
					// separately.
					return PaperContentItem.create(prefixFlag(page.getFlag()), page.getTitle(), page.getPic());
				case "2":
					// Type 2 joins the prefix onto the title, so flag "2" and title "Listen" give
					// "2  Listen".
					return OriginalQuestionItem.create(prefixFlag(page.getFlag())+page.getTitle(), page.getPic());
				default:
					break;
			}
		} else {
			question = EmptyItem.create();
		}
		return question;
	}

	/**
	 * A null, empty or "0" flag gives just two spaces; any other flag gets two trailing spaces, so
	 * "A" gives "A  ".
	 */
	private static String prefixFlag(String flag) {
		return ((TextUtils.isEmpty(flag) || TextUtils.equals(flag, "0")) ? "" : flag) + "  ";
	}
}
