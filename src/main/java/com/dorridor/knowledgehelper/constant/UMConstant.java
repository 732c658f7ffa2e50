package com.dorridor.knowledgehelper.constant;

public enum UMConstant {

    //第一级区块：首页
    eventHomeSection,//页面名称：首页

//第三级界面：消息推送
    eventSystemInformation,//页面名称：消息推送

//第二级按钮：学情
    eventAcademicPerformance,//页面名称：学情

//第三级界面：选择年段科目
    eventSelectSubject,//页面名称：选择年段科目

//第二级按钮：扫描
    eventScan,//页面名称：扫描

//第一级区块：思维导图
    eventBrainLegendTitle,//页面名称：思维导图

//第二级按钮：评测
    eventMindMapExam,//页面名称：评测

//第二级按钮：视频观看
    eventMindMapVideos,//页面名称：巩固提高课程视频-入口

//第二级按钮：练习闯关
    eventMindMapExercise,//页面名称：练习闯关

//第二级按钮：例题（个人中心-收藏的例题）
    eventCollectionExamples,//页面名称：例题（个人中心-收藏的例题） 或者分享

    //第二级按钮：模拟（巩固提高课程模拟-入口）
    eventAnalogSharing,//页面名称：模拟（巩固提高课程模拟-入口） 或者分享

//第二级按钮：切科（更换科目）
    eventSubjectSwitch,//页面名称：切科（更换科目）

//第一级区块：家庭作业
    eventHomework,//页面名称：家庭作业

//第一级区块：个人中心
    eventPersonalCenter,//页面名称：个人中心

//第二级按钮：学年成绩
    eventSchoolGrades,//页面名称：学年成绩

//第三级界面：已做试卷试卷详情
    eventDonePapers,//页面名称：已做试卷试卷详情

//第二级按钮：收藏的习题
    eventFavoriteExercises,//页面名称：收藏的习题

//第二级按钮：设置
    eventSetup,//页面名称：设置

//第三级界面：今日学习
    eventLearningToday,//页面名称：今日学习

//第二级按钮：更改用户头像
    eventAvatar,//页面名称：更改用户头像

//第二级按钮：编辑昵称
    eventEditName,//页面名称：编辑昵称

//第二级按钮：更改学生信息
    eventChangeLearnInfo,//页面名称：更改学生信息
//第二级按钮：个人信息
    eventPersonalInformation,//页面名称：个人信息

//第一级区块：注册
    eventRegistered,//页面名称：注册

//第一级区块：登录
    eventLogin,//      页面名称：登录

    ;
}
