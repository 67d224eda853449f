package com.selbetix.mappyobn.ids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The voice assistant's help screen ("도움말 보여줘"): what can be said to it.
 */
public class IDSGuideActivity extends Activity {

    private static final String[] GUIDE = {
            "음성 도우미 도움말",
            "",
            "통합검색: \"강남역 찾아줘\"",
            "주변검색: \"근처 주유소 찾아줘\"",
            "즐겨찾기: \"즐겨찾기 보여줘\", \"집으로 안내해줘\"",
            "최근목적지: \"최근 목적지 보여줘\"",
            "경로안내: \"안내 시작\", \"안내 종료\", \"경로 옵션 바꿔줘\"",
            "지도: \"지도 확대\", \"지도 축소\", \"볼륨 올려줘\"",
            "전화: \"홍길동에게 전화해줘\"",
            "문자: \"홍길동에게 문자 보내줘\"",
    };

    public static Intent getIDSGuideActivityIntent(Context context) {
        return new Intent(context, IDSGuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StringBuilder text = new StringBuilder();
        for (String line : GUIDE) {
            text.append(line).append('\n');
        }
        TextView guideView = new TextView(this);
        guideView.setText(text.toString());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        guideView.setPadding(padding, padding, padding, padding);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(guideView);
        setContentView(scrollView);
    }
}
