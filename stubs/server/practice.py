"""Stand-in for the backend's practice endpoints: hub counts, packages, tags, sets, questions, records, reports."""
import json, time, urllib.parse

PREFIX = '/toefl/api/mobile/'


def _q(qid, name, material, details, audio='', video=True, transcript=''):
    return {'id': qid, 'name': name,
            'content': {'introduction': {'text': name}, 'material': {'text': material, 'audio': audio},
                        'additionMaterial': {'text': transcript},
                        'questionDetail': [{'type': 1, 'question': {'text': q, 'audio': audio and audio.replace('.mp3', 'q.mp3')}, 'choices': c, 'answer': a,
                                            'answerAnalysis': {'text': an}} for q, c, a, an in details]},
            'video': {'name': name + ' 讲解', 'duration': 95, 'dest': {'dest': '/video/%s' % qid}} if video else None}


QUESTIONS = {q['id']: q for q in [
    _q('r1', 'Reading 1', '<item1>Bees make honey from nectar.</item1>',
       [('What do bees make?', ['Honey', 'Milk', 'Silk', 'Wax'], [0], '原文第一句：蜂蜜。')]),
    _q('r2', 'Reading 2', '<item2>Ants live in colonies.</item2>',
       [('Where do ants live?', ['Alone', 'In colonies', 'In trees', 'In water'], [1], '原文：蚁群。')]),
    _q('l1', 'Listening 1', 'Listen to part of a lecture in an oceanography class.',
       [('What is the lecture about?', ['Tides', 'Winds', 'Rocks', 'Birds'], [0], '开头提到潮汐。')],
       audio='audio/l1.mp3', transcript='{{time}}0:01{{end}}Professor: Today we talk about tides.\n'
                                        '{{time}}0:05{{end}}Tides follow the moon.'),
    _q('w1', 'Writing 1', 'Do you agree that students should work part time?',
       [('Do you agree that students should work part time?', [], [], '先亮明观点，再给两个理由。')]),
    _q('w2', 'Writing 2', 'Reading: Solar power is too costly to replace coal.',
       [('Summarize the lecture and explain how it challenges the reading.', [], [], '逐点对应阅读与听力。')],
       audio='audio/w2.mp3'),
]}

PACKAGES = {'1': [{'id': 'p1', 'name': 'TPO 1', 'sets': [('s1', 'TPO 1 Passage 1', ['r1', 'r2'])]}],
            '2': [{'id': 'p2', 'name': 'TPO 1', 'sets': [('s2', 'TPO 1 Lecture 1', ['l1'])]}],
            '4': []}
# tags: (id, subject, questionTypeId, type, name, sets or question ids)
TAGS = [('t1', '1', '', '1', '生物', [('s1', 'TPO 1 Passage 1', ['r1', 'r2'])]),
        ('t2', '1', '', '2', '事实信息题', ['r1', 'r2']),
        ('t3', '2', '', '1', '自然', [('s2', 'TPO 1 Lecture 1', ['l1'])]),
        ('t4', '4', '2', '1', '独立写作', [('s4', 'Part-time work', ['w1'])]),
        ('t5', '4', '3', '1', '综合写作', [('s5', 'Solar power', ['w2'])])]

RECORDS = {}  # token -> {'questions': set of (practiceId, questionId), 'reports': [..]}


def _user(token):
    return RECORDS.setdefault(token or '', {'questions': set(), 'practices': [], 'reports': []})


def _sets(sets):
    return [{'id': i, 'name': n, 'imgUrl': '/img/%s.png' % i, 'questionIds': q} for i, n, q in sets]


def _done(token, ids):
    return len({q for _, q in _user(token)['questions'] if q in ids})


def handle(method, path, query, form):
    """Answers (status, body dict) for a practice path under /toefl/api/mobile/, or None."""
    if not path.startswith(PREFIX):
        return None
    p = path[len(PREFIX):]
    g = lambda k: (query.get(k) or form.get(k) or [''])[0]
    ok = lambda data=None: {'code': '0', 'message': 'ok', 'data': data}
    if p.startswith('common/mainpage-count/'):
        n = lambda s, t: str(sum(1 for x in TAGS if x[1] == s and (x[2] or x[3]) == t))
        return ok({'questionPackageCount': str(len(PACKAGES.get({'reading': '1', 'listening': '2'}.get(p[22:], ''), []))),
                   'readingQuestionTypeCount': n('1', '2'), 'readingTopicCount': n('1', '1'),
                   'listeningQuestionTypeCount': n('2', '2'), 'listeningTopicCount': n('2', '1'),
                   'speakingIndependenceCount': '0', 'speakingIntegratedCount': '0',
                   'writingIndependenceCount': n('4', '2'), 'writingIntegratedCount': n('4', '3')})
    if p == 'toefl/community/post/banner-post':
        return ok({'id': 'post-' + g('subjectId'), 'title': urllib.parse.quote('本周热帖：%s 备考经验' % g('subjectId'))})
    if p == 'common/question-package':
        items = []
        for pk in PACKAGES.get(g('subjectId'), []):
            ids = [q for s in pk['sets'] for q in s[2]]
            items.append({'id': pk['id'], 'name': pk['name'], 'count': len(ids), 'userCount': _done(g('token'), ids)})
        return {'code': 0, 'data': {'count': len(items), 'data': items}}
    if p == 'common/tags':
        tags = []
        for tid, s, qt, t, name, sets in TAGS:
            if s == g('subjectId') and t == g('type') and qt == g('questionTypeId'):
                ids = sets if t == '2' else [q for x in sets for q in x[2]]
                tags.append({'id': tid, 'name': name, 'type': t, 'count': len(ids), 'userCount': _done(g('token'), ids)})
        return {'code': 0, 'data': {'count': len(tags), 'tags': tags}}
    if p == 'common/practice' and method == 'GET':
        if g('questionPackageId'):
            sets = [s for pk in PACKAGES.get(g('subjectId'), []) if pk['id'] == g('questionPackageId') for s in pk['sets']]
        else:
            sets = [s for t in TAGS if t[0] == g('tagId') and t[3] != '2' for s in t[5]]
        return ok(_sets(sets))
    if p == 'common/questions' and g('tagId'):
        ids = [q for t in TAGS if t[0] == g('tagId') and t[3] == '2' for q in t[5]]
        return ok({'count': str(len(ids)), 'questions': [{'id': q, 'name': QUESTIONS[q]['name']} for q in ids]})
    if p == 'common/question' and method == 'GET':
        return ok(QUESTIONS.get(g('id')))
    if p == 'common/practice' and method == 'POST':
        _user(g('token'))['practices'].append(g('practiceId'))
        return ok(True)
    if p == 'common/question' and method == 'POST' and g('questionId'):
        _user(g('token'))['questions'].add((g('practiceId'), g('questionId')))
        return ok(True)
    if p == 'common/report' and method == 'POST':
        rep = {k: g(k) for k in ('subjectId', 'questionPackageId', 'tagId', 'type', 'practiceId', 'practiceName',
                                 'answerSheet')}
        rep.update(id=str(sum(len(u['reports']) for u in RECORDS.values()) + 1), isBooked='0',
                   date=time.strftime('%Y-%m-%d'))
        json.loads(rep['answerSheet'])
        _user(g('token'))['reports'].append(rep)
        return ok(rep['id'])
    if p == 'common/report/list':
        return ok([r for r in _user(g('token'))['reports'] if not g('date') or r['date'] == g('date')])
    return None
