/*
 * Drives AbilityTestActivity's private scoring methods by reflection. Each check fills the
 * activity's questions and subjectPos fields and calls processSubjectResult for the level string.
 * A separate test maps each level to a section score through getSubjectTofelScore. choice builds
 * graded multiple-choice questions and spoken builds ones that carry only a machine score.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;

import com.sysavan.zhantoefl.bean.AbilityTestQuestion;
import com.sysavan.zhantoefl.bean.MachineCorrectResult;
import com.sysavan.zhantoefl.constant.AbilityLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** The test screen's own scoring: difficulty weights to levels, machine scores to speaking, levels to section scores. */
@RunWith(RobolectricTestRunner.class)
public class AbilityScoreRulesTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh activity,
     * while within one test the counters in abilityLng carry over between level calls.
     */
    private final AbilityTestActivity activity = Robolectric.buildActivity(AbilityTestActivity.class).create().get();

    @Test
    public void rightAnswersWeighedByDifficultyGiveTheLevel() {
        // reading (subjectPos 0): B1 10, B2 20, C1 15, C2 20; wrong or reordered answers count nothing
        assertEquals("A1", level(0, choice("B1", "A", "B"), choice("C2", "AC", "CA")));
        // Right answers add up to 10 here; the later cases reach 30, 35, 55 and 75, against 0 for
        // A1 above.
        assertEquals("A2", level(0, choice("B1", "A", "A")));
        assertEquals("B1", level(0, choice("B1", "A", "A"), choice("B2", "B", "B")));
        assertEquals("B2", level(0, choice("B2", "B", "B"), choice("C1", "C", "C")));
        assertEquals("C1", level(0, choice("B2", "B", "B"), choice("C1", "C", "C"), choice("C2", "AC", "AC")));
        assertEquals("C2", level(0, choice("B2", "B", "B"), choice("C1", "C", "C"), choice("C2", "AC", "AC"),
                choice("C2", "D", "D")));
        // only right answers raise the skill counter: 1 + 2 + 2 + 3 + 4 above
        AbilityLng lng = ReflectionHelpers.getField(activity, "abilityLng");
        // choice tags every question 句法理解能力, and the test expects all of those to count toward
        // reading.syntax.
        assertEquals(12, lng.reading.syntax);
    }

    @Test
    public void machineScoresGiveTheSpeakingLevelAndRatings() {
        // speaking (subjectPos 3): each score adds score / 6, cut to whole points as it adds
        assertEquals("A1", level(3, spoken(60)));
        // Running totals: 60 / 6 = 10, then 65 / 6 = 10.83 cut to 10 gives 20; four 100s give 16
        // each, 64; adding 59 / 6 = 9.83 cut to 9 gives 73.
        assertEquals("A2", level(3, spoken(60), spoken(65)));
        assertEquals("B1", level(3, spoken(100), spoken(100), spoken(100), spoken(100)));
        assertEquals("B2", level(3, spoken(100), spoken(100), spoken(100), spoken(100), spoken(59)));
        AbilityLng lng = ReflectionHelpers.getField(activity, "abilityLng");
        assertEquals(1, lng.speaking.accuracy);
        assertEquals(2, lng.speaking.fluency);
        // Five 90s give 75, and 71 / 6 cut to 11 makes 86; six 100s give 96.
        assertEquals("C1", level(3, spoken(90), spoken(90), spoken(90), spoken(90), spoken(90), spoken(71)));
        assertEquals("C2", level(3, spoken(100), spoken(100), spoken(100), spoken(100), spoken(100), spoken(100)));
    }

    @Test
    public void levelsGiveSectionScores() {
        String[] levels = {"A1", "A2", "B1", "B2", "C1", "C2"};
        int[] scores = {0, 12, 17, 21, 24, 26};
        for (int i = 0; i < levels.length; i++) {
            // The level is the failure message, so a mismatch names the level that failed.
            assertEquals(levels[i], scores[i], (int) ReflectionHelpers.callInstanceMethod(activity,
                    "getSubjectTofelScore", ClassParameter.from(String.class, levels[i])));
        }
    }

    private String level(int subjectPos, AbilityTestQuestion... questions) {
        List<AbilityTestQuestion> list = new ArrayList<>();
        for (AbilityTestQuestion q : questions) {
            list.add(q);
        }
        // The questions are replaced on each call, so every level call scores only the questions
        // passed to it.
        ReflectionHelpers.setField(activity, "questions", list);
        ReflectionHelpers.setField(activity, "subjectPos", subjectPos);
        return ReflectionHelpers.callInstanceMethod(activity, "processSubjectResult");
    }

    private static AbilityTestQuestion choice(String difficulty, String answer, String userAnswer) {
        AbilityTestQuestion q = new AbilityTestQuestion();
        q.difficulty = difficulty;
        q.answer = answer;
        q.userAnswer = userAnswer;
        q.tag = "句法理解能力";
        return q;
    }

    private static AbilityTestQuestion spoken(float score) {
        AbilityTestQuestion q = new AbilityTestQuestion();
        q.machineCorrectData = new MachineCorrectResult.MachineCorrectData();
        // Only the machine score is set, since the speaking checks need no answer or difficulty.
        q.machineCorrectData.score = score;
        return q;
    }
}
