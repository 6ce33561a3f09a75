/*
 * Serialises a Comment into a single JSONObject. Plain fields are copied as they are, the optional
 * star-rating option becomes a nested object, and the optional image bytes become Base64 text. A
 * JSONException is printed and the object built so far is returned.
 */
package com.alrilia.colorformula.api.json;

import android.util.Base64;

import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.CommentOption;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentJson {
    
    public GetCommentJson(){
        
    }
    
    public static JSONObject get(Comment comment){
        JSONObject json = new JSONObject();
        try {
            //评论或回复正文
            json.put("content", comment.getContent());
            //评论者/回复者
            json.put("userId", comment.getUserId());
            //评论者头像
            json.put("userIcon", comment.getAvatar());
            //评论者姓名
            json.put("userName", comment.getName());
            //评论或回复创建时间
            json.put("created", comment.getCreated());
            // The option object is written only when present, and the same JSONObject instance is
            // put under both "commentOption" and "commentOptionEn", so both keys carry identical
            // content.
            if(comment.getCommentOption() != null)
            {
                CommentOption commentOption = comment.getCommentOption();
                JSONObject tmp = new JSONObject();
                //星级评分选项ID
                tmp.put("id", commentOption.getId());
                //星级评分中文选项
                tmp.put("name", commentOption.getName());
                //星级评分英文选项
                tmp.put("englishName", commentOption.getEnglishName());
                //星级评分对应的星数
                tmp.put("starCount", commentOption.getStarCount());
                //上传者得分
                tmp.put("uploaderScore", commentOption.getUploaderScore());
                //评论者得分
                tmp.put("commentatorScore", commentOption.getCommentatorScore());
                //星级评分选项
                json.put("commentOption", tmp);
                //星级评分选项（英文）
                json.put("commentOptionEn", tmp);
            }
            //评论使用部位中文
            json.put("usedPart", comment.getUsedPart());
            //评论使用部位英语
            json.put("usedPartEn", comment.getUsedPartEn());
            //评论汽车品牌
            json.put("carBrand", comment.getCarBrand());
            //评论汽车型号
            json.put("carModel", comment.getCarModel());
            //评论颜色描述
            json.put("colorDescription", comment.getColorDescription());
            //联系方式
            json.put("siteContact", comment.getSiteContact());
            // Without an image the "imageName" key is left out. Base64.DEFAULT wraps output lines
            // at 76 characters and ends with a newline, so the text contains line breaks.
            if(comment.getImage() != null)
            {
                //评论图片（Base64编码）
                json.put("imageName", Base64.encodeToString(comment.getImage(),Base64.DEFAULT));
            }
        } catch (JSONException e) {
            // This only logs, so the caller cannot tell a partial object from a complete one.
            e.printStackTrace();
        }
 
        return json;
    }
}
