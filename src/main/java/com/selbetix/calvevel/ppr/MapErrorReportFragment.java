package com.selbetix.calvevel.ppr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragment;

/**
 * 맵오류 신고 Fragment
 *
 */
public class MapErrorReportFragment extends BaseFragment implements MapErrorReportControl.MapErrorReportControlListener {
    //---------------------------------------------------------
    //	[ Private Field                                       ]
    //---------------------------------------------------------

    private MapErrorReportControl reportControl;

    private String[] categoryList;
    private String[] errorTypeList;

    private MapErrorReportFragmentListener listener;

    private int category = -1;
    private int errorType = -1;

    //---------------------------------------------------------
    //	[ Public Feild - Public Method											  ]
    //---------------------------------------------------------
    /**
     * 현재 선택된 제보 구분 값
     *
     * @return    선택된 제보 구분 값
     */
    public int getCategory() {
        return category;
    }

    /**
     * 제보 구분 리스트를 반환
     *
     * @return    제보 구분 리스트 문자열 배열
     */
    public String[] getCategoryList() {
        return categoryList;
    }

    /**
     * 현재 선택된 제보내용 값
     *
     * @return    선택된 제보내용 값
     */
    public int getErrorType() {
        return errorType;
    }

    /**
     * 제보내용 리스트를 반환
     *
     * @return    제보내용 리스트 문자열 배열
     */
    public String[] getErrorTypeList() {
        return errorTypeList;
    }

    /**
     * 맵 오류 신고의 본문
     *
     * @return    본문 문자열
     */
    public String getReportText() {
        if (reportControl != null) {
            return reportControl.getReportText();
        }

        return null;
    }


    /**
     * 선택한 주소를 받는다. 현재는 아무 처리도 하지 않는다.
     *
     * @param address    선택한 주소
     */
    public void setAddress(String address) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reportControl.setMapErrorReportControlListener(this);

        // 카테고리, 제보 타입 설정
        if (category != -1) {
            setCategory(category);
        }

        if (errorType != -1) {
            setErrorType(errorType);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        categoryList = getResources().getStringArray(R.array.category_report);
        errorTypeList = getResources().getStringArray(R.array.type_report);
    }

    @Override
    public void onCategoryButtonClicked() {
        if (listener != null) {
            listener.onCategoryButtonClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obn_map_error_report_fragment, container, false);

        reportControl = (MapErrorReportControl) view.findViewById(R.id.map_error_report_control);

        return view;
    }

    @Override
    public void onErrorTypeButtonClicked() {
        if (listener != null) {
            listener.onErrorTypeButtonClicked();
        }
    }

    /**
     * 현재 선택된 구분 값 설정
     *
     * @param newCategory    cetegory 순번
     */
    public void setCategory(int newCategory) {
        category = newCategory;

        if (reportControl != null) {
            try {
                reportControl.setCategoryButtonTitle(categoryList[newCategory]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 현재 선택된 제보 타입 값 설정
     *
     * @param newErrorType    제보 타입 순번
     */
    public void setErrorType(int newErrorType) {
        errorType = newErrorType;

        if (reportControl != null) {
            try {
                reportControl.setErrorTypeButtonTitle(errorTypeList[newErrorType]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MapErrorReportFragmentListener 설정
     *
     * @param listener    MapErrorReportFragmentListener 인터페이스
     */
    public void setMapErrorReportFragmentListener(MapErrorReportFragmentListener listener) {
        this.listener = listener;
    }

    //---------------------------------------------------------
    //	[ Interface                                          ]
    //---------------------------------------------------------

    /**
     * 맵 오류 신고 Fragment Listener
     */
    public interface MapErrorReportFragmentListener {

        /**
         * 구분 버튼을 눌렀을 때 호출된다.
         */
        public void onCategoryButtonClicked();

        /**
         * 제보 종류 버튼을 눌렀을 때 호출된다.
         */
        public void onErrorTypeButtonClicked();

    }
}
