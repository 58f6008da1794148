/*
 * Builds a flat list of FAQ question-and-answer items for one device type from paired string
 * arrays in the app resources. loadFaqItems maps the device type to a series of sections, each
 * given as a question array, an answer array, a section title string and an item type string. It
 * adds the leading sections inside the switch and keeps the last one in locals for a single call
 * after it. addFaqItems appends each section's items in order to the shared list, so sections
 * appear in the order they are added.
 */
package com.ellelor.layered.connect;

import android.content.res.Resources;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.layer.R;
import com.ellelor.layered.model2.FAQDetailItem;

import java.util.ArrayList;
import java.util.List;

public class FaqLoader
{
  /**
   * deviceTypeId is a view id naming the device type; type_550bt and any unknown id give an empty
   * list, never null.
   */
  public static List<FAQDetailItem> loadFaqItems(BaseActivity activity, int deviceTypeId)
  {
    ArrayList<FAQDetailItem> items = new ArrayList<>();
    // These four locals are assigned in every case that breaks out of the switch, so the call
    // after the switch always has a section to add; cases that return never reach it.
    int questionArrayId;
    int answerArrayId;
    int typeTitleId;
    int itemTypeId;
    // Each handled device adds its leading sections inline and leaves its final section in the
    // locals: bg5 gives four sections in all, every other handled type gives two.
    switch (deviceTypeId)
    {
    case R.id.type_550bt:
      return items;
    case R.id.type_am3s:
      addFaqItems(activity, items, R.array.am3s_trouble_shooting_array, R.array.am3s_trouble_shooting_answer_array, R.string.am3s_trouble_shooting, R.string.am3s_trouble_shooting);
      questionArrayId = R.array.am3s_usage_array;
      answerArrayId = R.array.am3s_usage_answer_array;
      typeTitleId = R.string.am3s_setup_and_usage;
      itemTypeId = R.string.am3s_setup_and_usage;
      break;
    case R.id.type_am4:
      addFaqItems(activity, items, R.array.am4_trouble_shooting_array, R.array.am4_trouble_shooting_answer_array, R.string.am4_trouble_shooting, R.string.am4_trouble_shooting);
      questionArrayId = R.array.am4_usage_array;
      answerArrayId = R.array.am4_usage_answer_array;
      typeTitleId = R.string.am4_setup_and_usage;
      itemTypeId = R.string.am4_setup_and_usage;
      break;
    case R.id.type_bg1:
      addFaqItems(activity, items, R.array.bg1_test_strips_array, R.array.bg1_test_strips_answer_array, R.string.bg1_test_strips_and_coding, R.string.bg1_test_strips_and_coding);
      questionArrayId = R.array.bg1_checking_blood_glucose_array;
      answerArrayId = R.array.bg1_checking_blood_glucose_answer_array;
      typeTitleId = R.string.bg1_checking_blood_glucose;
      itemTypeId = R.string.bg1_checking_blood_glucose;
      break;
    case R.id.type_bg5:
      addFaqItems(activity, items, R.array.bg5_trouble_shooting_array, R.array.bg5_trouble_shooting_answer_array, R.string.bg5_trouble_shooting, R.string.bg5_trouble_shooting);
      addFaqItems(activity, items, R.array.bg5_usage_array, R.array.bg5_usage_answer_array, R.string.bg5_setup_and_usage, R.string.bg5_setup_and_usage);
      addFaqItems(activity, items, R.array.bg5_test_strips_array, R.array.bg5_test_strips_answer_array, R.string.bg5_test_strips_and_coding, R.string.bg5_test_strips_and_coding);
      questionArrayId = R.array.bg5_checking_blood_glucose_array;
      answerArrayId = R.array.bg5_checking_blood_glucose_answer_array;
      typeTitleId = R.string.bg5_checking_blood_glucose;
      itemTypeId = R.string.bg5_checking_blood_glucose;
      break;
    case R.id.type_bp3l:
      addFaqItems(activity, items, R.array.bp3l_trouble_shooting_array, R.array.bp3l_trouble_shooting_answer_array, R.string.bp3l_trouble_shooting, R.string.bp3l_trouble_shooting);
      questionArrayId = R.array.bp3l_usage_array;
      answerArrayId = R.array.bp3l_usage_answer_array;
      typeTitleId = R.string.bp3l_setup_and_usage;
      itemTypeId = R.string.bp3l_setup_and_usage;
      break;
    case R.id.type_bp5:
      addFaqItems(activity, items, R.array.bp5_trouble_shooting_array, R.array.bp5_trouble_shooting_answer_array, R.string.bp5_trouble_shooting, R.string.bp5_trouble_shooting);
      questionArrayId = R.array.bp5_usage_array;
      answerArrayId = R.array.bp5_usage_answer_array;
      typeTitleId = R.string.bp5_setup_and_usage;
      itemTypeId = R.string.bp5_setup_and_usage;
      break;
    case R.id.type_bp7:
      addFaqItems(activity, items, R.array.bp7_trouble_shooting_array, R.array.bp7_trouble_shooting_answer_array, R.string.bp7_trouble_shooting, R.string.bp7s_trouble_shooting);
      questionArrayId = R.array.bp7_usage_array;
      answerArrayId = R.array.bp7_usage_answer_array;
      typeTitleId = R.string.bp7_setup_and_usage;
      itemTypeId = R.string.bp7_setup_and_usage;
      break;
    case R.id.type_bp7s:
      addFaqItems(activity, items, R.array.bp7s_trouble_shooting_array, R.array.bp7s_trouble_shooting_answer_array, R.string.bp7s_trouble_shooting, R.string.bp7s_trouble_shooting);
      questionArrayId = R.array.bp7s_usage_array;
      answerArrayId = R.array.bp7s_usage_answer_array;
      typeTitleId = R.string.bp7s_setup_and_usage;
      itemTypeId = R.string.bp7s_setup_and_usage;
      break;
    case R.id.type_hs4:
      addFaqItems(activity, items, R.array.hs4_trouble_shooting_array, R.array.hs4_trouble_shooting_answer_array, R.string.hs4_trouble_shooting, R.string.hs4_trouble_shooting);
      questionArrayId = R.array.hs4_usage_array;
      answerArrayId = R.array.hs4_usage_answer_array;
      typeTitleId = R.string.hs4_setup_and_usage;
      itemTypeId = R.string.hs4_setup_and_usage;
      break;
    case R.id.type_po3:
      addFaqItems(activity, items, R.array.po3_trouble_shooting_array, R.array.po3_trouble_shooting_answer_array, R.string.po3_trouble_shooting, R.string.po3_trouble_shooting);
      questionArrayId = R.array.po3_usage_array;
      answerArrayId = R.array.po3_usage_answer_array;
      typeTitleId = R.string.po3_setup_and_usage;
      itemTypeId = R.string.po3_setup_and_usage;
      break;
    default:
      return items;
    }
    // Runs after any inline sections, so the section held in the locals always ends up last in the
    // list.
    addFaqItems(activity, items, questionArrayId, answerArrayId, typeTitleId, itemTypeId);
    return items;
  }

  // The first item of a section shows the section title, the last one is flagged as last.
  private static void addFaqItems(BaseActivity activity, List<FAQDetailItem> items, int questionArrayId, int answerArrayId, int typeTitleId, int itemTypeId)
  {
    Resources resources = activity.getResources();
    // Questions and answers are paired by index. Extra answers are ignored. If the answer array is
    // shorter, ArrayIndexOutOfBoundsException is thrown while building items and propagates out of
    // loadFaqItems.
    String[] questions = resources.getStringArray(questionArrayId);
    String[] answers = resources.getStringArray(answerArrayId);
    String typeTitle = resources.getString(typeTitleId);
    String itemType = resources.getString(itemTypeId);
    // An empty question array adds no items, so that section also gets no title row.
    for (int i = 0; i < questions.length; i++)
    {
      // Every item in the section gets the same itemType. The question is passed to the
      // constructor and also written into text.
      FAQDetailItem item = new FAQDetailItem(activity, itemType, questions[i], answers[i]);
      item.text.set(questions[i]);
      if (i == 0)
      {
        item.typeTitleVisible.set(true);
        item.typeTitle.set(typeTitle);
      }
      // Example: with three questions, index 0 shows the title and index 2 is flagged last. With
      // one question, both the title and the last flag go on the same item.
      if (i == -1 + questions.length)
        item.isLast.set(true);
      items.add(item);
    }
  }
}
