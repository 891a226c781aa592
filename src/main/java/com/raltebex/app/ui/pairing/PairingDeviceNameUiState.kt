package com.raltebex.app.ui.pairing

import com.raltebex.app.data.devices.DevicesContract
import com.raltebex.app.data.devices.DevicesResult

/**
 * 라벨 단계 화면 상태.
 *
 * [selection] + [input] → 실제 저장할 이름은 [nameToWrite] 로 해석 — UI 가 매번 동일 분기를 다시 풀 일 없이
 * 한 곳(여기)에서 결정.
 *
 * @property selection 선택된 프리셋. 기본값은 [PairingDeviceNamePreset.PENDING_DEFAULT_SELECTION].
 * @property input [PairingDeviceNamePreset.isCustom] 일 때만 사용. 60자 cap.
 * @property writing 이름 변경 호출 중.
 * @property done 저장 성공 또는 건너뜀 → 화면이 다음 단계로 전이한다. [skipped] 가 true 면 건너뜀(이름 변경 없음)이다.
 * @property skipped 라벨을 입력하지 않아 API 호출이 없는 상태.
 * @property failure 비-[com.raltebex.app.data.devices.DevicesResult.Success] 결과. null 이면 에러 UI 비활성.
 */
data class PairingDeviceNameUiState(
    val selection: PairingDeviceNamePreset = PairingDeviceNamePreset.PENDING_DEFAULT_SELECTION,
    val input: String = "",
    val writing: Boolean = false,
    val done: Boolean = false,
    val skipped: Boolean = false,
    val failure: DevicesResult<*>? = null,
) {

    /**
     * 실제 저장할 `name` 값.
     *
     * - 프리셋: [presetName] 이 돌려준 라벨 그대로.
     * - 사용자 입력: 공백뿐이 아니면 원문, 비어있으면 null (호출자가 무시 처리)
     */
    fun nameToWrite(presetName: (PairingDeviceNamePreset) -> String): String? =
        if (!selection.isCustom) presetName(selection)
        else input.takeIf { it.isNotBlank() }

    /** 외부 노출 — "저장" 버튼 enable 조건. writing 아닐 때. */
    val canSave: Boolean
        get() = !writing

    /** 입력 길이 60자 cap 도달 여부. */
    val atLengthLimit: Boolean
        get() = input.length >= DevicesContract.DISPLAY_NAME_MAX_LENGTH
}
