package calbelia.mafamily.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.entity.IntegralLevelEntity;
import calbelia.mafamily.entity.MedalEntity;
import calbelia.mafamily.medalaward.MedalGotIndicateActivity;

/**
 * @content 用户等级实体管理器,用来管理用于等级的实体对象
 */
public class LevelEntityUtils {

    private static LevelEntityUtils instance;
    private IntegralLevelEntity levelEntity;

    public static LevelEntityUtils getInstance() {
        synchronized (LevelEntityUtils.class) {
            if (instance == null) {
                instance = new LevelEntityUtils();
            }
            return instance;
        }
    }

    public IntegralLevelEntity getLevelEntity() {
        return levelEntity;
    }

    public void setLevelEntity(IntegralLevelEntity levelEntity) {
        this.levelEntity = levelEntity;
    }

    public int getExpProgress() {
        if (levelEntity == null)
            return 0;
        int points = levelEntity.getPoints();
        int next_points = levelEntity.getNext_points();
        if (next_points != 0) {
            return points * 100 / next_points;
        } else {
            return 0;
        }

    }

    public String getExpStr() {
        if (levelEntity == null)
            return "经验值：0";
        return "经验值" + levelEntity.getPoints()
                + "/" + levelEntity.getNext_points();
    }

    public String getLevelStr() {
        if (levelEntity == null)
            return "Lv.0";
        return "Lv." + levelEntity.getLevel();
    }

    public String getLevelName() {
        if (levelEntity == null)
            return "";
        return levelEntity.getRank();
    }

    public String getCoinStr() {
        if (levelEntity == null)
            return "金币：0";
        return "金币：" + levelEntity.getCoin();
    }

    public void setViewVisible(View view) {
        if (!hasMedalAward())
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    public String getMedalStr() {
        if (levelEntity == null)
            return "勋章：0";
        else
            return "勋章：" + getMedalNum();
    }

    public int getMedalNum() {
        if (levelEntity == null)
            return 0;
        else {
            int medalnum = 0;
            for (int i = 0; i < levelEntity.getMedals().size(); i++) {
                if (levelEntity.getMedals().get(i).getMedalNum() != 0)
                    medalnum += levelEntity.getMedals().get(i).getMedalNum();
            }
            return medalnum;

        }
    }

    public void getAwardMedal(Context context) {
        if (levelEntity == null)
            return;
        for (MedalEntity medal : levelEntity.getMedals()) {
            if (medal.isHasAward()) {
                Intent intent = new Intent(context,
                        MedalGotIndicateActivity.class);
                intent.putExtra("got_medal_type", medal.getMedalID() - 1);
                context.startActivity(intent);
                return;
            }
        }
    }

    public boolean hasMedalAward() {
        if (levelEntity == null)
            return false;
        boolean hassomeMedals = false;
        for (MedalEntity medal : levelEntity.getMedals()) {
            if (medal.isHasAward()) {
                hassomeMedals = true;
                break;
            }
        }
        return hassomeMedals;
    }

    // 判断该代码是否在一次性代码列表中
    public boolean isDisposableCode(int type) {
        boolean isDisposable = false;
        if (levelEntity == null || levelEntity.getDisposable() == null)
            return false;
        List<Integer> list = levelEntity.getDisposable();
        if (list.size() == 0)
            return false;
        for (int i = 0; i < list.size(); i++) {
            if (type == list.get(i)) {
                isDisposable = true;
                break;
            }
        }
        return isDisposable;
    }

    public void refreshMedalInfo(ArrayList<MedalEntity> medals) {
        if (levelEntity == null)
            return;
        levelEntity.setMedals(medals);
    }
}
